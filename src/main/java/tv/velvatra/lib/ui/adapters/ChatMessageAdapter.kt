/*
 * Shows chat messages in a RecyclerView, binding every item to one row layout that holds three
 * alternative views: the own-message bubble, the other party's bubble and a video chat invite.
 * setMessages swaps in a whole list and redraws. onBindViewHolder then sends each row to the
 * invite branch or the text branch. Each branch shows one of the three views and hides the other
 * two, so a recycled row does not keep the visibility of the message it showed before.
 */
package tv.velvatra.lib.ui.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.velvatra.lib.R
import tv.velvatra.lib.databaseTypes.EventChatMessage
import tv.velvatra.lib.util.FirebaseUtil

class ChatMessageAdapter(reporterId: String, private val context: Context) :
    RecyclerView.Adapter<ChatMessageAdapter.ViewHolder>() {

    /**
     * Holds the caller's list itself rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    private var messages = ArrayList<EventChatMessage>()
    private val myReporterId = reporterId

    override fun getItemCount(): Int {
        return messages.size;
    }

    /**
     * notifyDataSetChanged rebinds every visible row because the adapter does not track which
     * items changed.
     */
    fun setMessages(list: ArrayList<EventChatMessage>) {
        this.messages = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        // A message flagged as a video chat renders as an invite whatever its sender or text.
        if (message.isVideoChatMessage) {
            createVideoChatMessage(message, holder)
        } else {
            createChatMessage(message, holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.message_list_raw,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var videoChatInviteContainer: RelativeLayout = itemView.findViewById(R.id.videoChatInvite)
        var interlocutorChatMsg: TextView = itemView.findViewById(R.id.interlocutorMessageTxt)
        val myChatMsg: TextView = itemView.findViewById(R.id.myMessageTxt)
        val videoChatJoinButton: Button = itemView.findViewById(R.id.joinVideoChatButton)
    }

    private fun createChatMessage(message: EventChatMessage, holder: ViewHolder) {
        // Whether a text message is the user's own is decided only by comparing the sender id with
        // the reporter id given to the constructor.
        if (message.sender.id == myReporterId) {
            holder.myChatMsg.visibility = View.VISIBLE
            holder.myChatMsg.text = message.text.toString()
            // The background is set on both paths, the file-uploaded one for VIDEO_UPLOADED and
            // blue otherwise, because the row may be reused.
            if (message.messageType == FirebaseUtil.ChatType.VIDEO_UPLOADED) {
                holder.myChatMsg.setBackgroundResource(R.drawable.style_chat_msg_background_file_uploaded)
            } else {
                holder.myChatMsg.setBackgroundResource(R.drawable.style_chat_msg_background_blue)
            }
            holder.interlocutorChatMsg.visibility = View.GONE
            holder.videoChatInviteContainer.visibility = View.GONE
        } else {
            holder.interlocutorChatMsg.visibility = View.VISIBLE
            holder.interlocutorChatMsg.text = message.text.toString()
            holder.myChatMsg.visibility = View.GONE
            holder.videoChatInviteContainer.visibility = View.GONE
        }
    }

    private fun createVideoChatMessage(message: EventChatMessage, holder: ViewHolder) {
        holder.videoChatInviteContainer.visibility = View.VISIBLE
        holder.myChatMsg.visibility = View.GONE
        holder.interlocutorChatMsg.visibility = View.GONE
        // FLAG_ACTIVITY_NEW_TASK is added because the adapter's context need not be an Activity.
        holder.videoChatJoinButton.setOnClickListener{
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(message.videoChatUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
