package tv.velvatra.lib.databaseTypes

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties

/**
 * One notification of a reporter, handed to INotificationsInteractorCallback.
 */
@IgnoreExtraProperties
@Keep
data class ReportersNotification(
    var id: String? = null,
    val title: String? = null,
    val message: String? = null,
    val eventId: String? = null,
    val timestamp: Long = 0,
    val read: Boolean = false
)
