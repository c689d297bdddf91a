/*
 * A parcelable description of a broadcast, carried into the camera screen through navigation
 * arguments, with an optional streaming server. Two helpers derive storage locations from that
 * server.
 */
package tv.velvatra.stream.camera2.video.pojos

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.velvatra.stream.camera2.video.utils.Utils

@Parcelize
@Keep
data class BroadcastModel(
    val eventId: String,
    val affiliateId: String,
    val location: String? = null,
    val reporterImageUrl: String? = null,
    val reporterId: String,
    val reporterName: String? = null,
    var streamingServer: StreamingServerModel? = null,
    val velvatraSdkVersion: String
) : Parcelable {

    /**
     * The bucket value may be null; Utils decides what is returned in that case.
     */
    fun getStorageBucketName(): String =
        Utils.getStorageBucketName(streamingServer?.storageBucket)

    /**
     * A non-empty CDN value ends up with exactly one trailing slash added, so "a/b" becomes
     * "a/b/". A null or empty value falls through to a fixed default.
     */
    fun getStorageBucketCDN(): String {
        streamingServer?.storageBucketCDN?.let { storageCdn ->
            if (storageCdn.isNotEmpty()) {
                //to be sure we have '/' at the end, if we have we don't add it anymore
                return if (storageCdn.endsWith("/")) {
                    storageCdn
                } else {
                    "$storageCdn/"
                }
            }
        }
        return "https://broadcasts-eu-stg.cdn.example/"
    }
}
