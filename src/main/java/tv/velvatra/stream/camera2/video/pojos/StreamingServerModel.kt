/*
 * Holds one region's server and storage-bucket addresses, mapped from Firebase Realtime Database
 * and passed between Android components as a Parcelable.
 */
package tv.velvatra.stream.camera2.video.pojos

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.firebase.database.IgnoreExtraProperties

import kotlinx.parcelize.Parcelize

/**
 * Every property defaults to null, so Kotlin generates the no-argument constructor Firebase needs,
 * and unknown database keys are ignored.
 */
@IgnoreExtraProperties
@Keep
@Parcelize
data class StreamingServerModel(
	var region: String? = null,
	var speedTestServer: String? = null,
	var streamingServer: String? = null,
	var viewingServer: String? = null,
	var storageBucket: String? = null,
	var storageBucketCDN: String? = null,
	var uploadsBucket: String? = null
) : Parcelable
