/*
 * Holds per-event settings read from Firebase; missing fields keep their defaults, so both
 * reporter permissions start true and the bitrate starts at -1.
 */
package tv.velvatra.lib.databaseTypes

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
@Keep
data class EventSettings (
        val reporterInitiatedEvents: Boolean = true,
        val reporterUploadedFiles: Boolean = true,
        val maxReporterBitrate: Long? = -1
) {}
