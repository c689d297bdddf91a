/*
 * Parcelable invite payload of five optional strings, all defaulting to null; only eventId and
 * message can be reassigned.
 */
package tv.velvatra.lib.pojos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InvitePushObject(
    var eventId: String? = null,
    var message: String? = null,
    val reporterId: String? = null,
    val eventName: String? = null,
    val location: String? = null,
) : Parcelable
