/*
 * Parcelable wrapper whose two optional, reassignable payloads are themselves Parcelable, so
 * Parcelize can write the nested objects.
 */
package tv.velvatra.lib.pojos

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PushObject(
    var chatMessageObject: ChatMessagePushObject? = null,
    var invitePushObject: InvitePushObject? = null,
) : Parcelable
