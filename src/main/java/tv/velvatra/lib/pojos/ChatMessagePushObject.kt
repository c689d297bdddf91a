/*
 * Parcelable holder of two optional IDs; only eventId can be reassigned.
 */
package tv.velvatra.lib.pojos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatMessagePushObject(
    var eventId: String? = null,
    val reporterId: String? = null,
) : Parcelable
