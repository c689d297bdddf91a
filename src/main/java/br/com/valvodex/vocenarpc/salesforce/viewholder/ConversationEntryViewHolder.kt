/*
 * Builds and fills the chat list rows for conversation entries, using a user, agent or system
 * layout chosen by the sender's role. A caller gets a view type from getViewType, creates a holder
 * with from(), then calls bind(), which picks a path by the concrete binding type. User and agent
 * rows build a BubbleState and set its status and date flags by comparing the entry with the
 * previous entries passed in. Agent rows also load an attachment image and report unread entries.
 * System rows only notify the listener when routing finishes.
 */
package br.com.valvodex.vocenarpc.salesforce.viewholder

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import br.com.valvodex.vocenarpc.R
import br.com.valvodex.vocenarpc.databinding.ItemConversationAgentBinding
import br.com.valvodex.vocenarpc.databinding.ItemConversationSystemBinding
import br.com.valvodex.vocenarpc.databinding.ItemConversationUserBinding
import br.com.valvodex.vocenarpc.salesforce.adapter.ConversationEntryAdapter.EventListener
import br.com.valvodex.vocenarpc.salesforce.model.BubbleState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import java.util.Calendar
import java.util.Locale

class ConversationEntryViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.getRoot()) {

    companion object {
        const val VIEW_TYPE_SYSTEM = 30
        fun from(parent: ViewGroup, viewType: Int): ConversationEntryViewHolder {
            val layoutInflater = LayoutInflater.from(parent.getContext())
            // Any unknown view type, including the 0 that getViewType returns for unrecognised
            // roles, falls back to the system layout.
            return when (viewType) {
                10 -> ConversationEntryViewHolder(
                    ItemConversationUserBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )

                20 -> ConversationEntryViewHolder(
                    ItemConversationAgentBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )

                VIEW_TYPE_SYSTEM -> ConversationEntryViewHolder(
                    ItemConversationSystemBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )

                else -> ConversationEntryViewHolder(
                    ItemConversationSystemBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
        }

        // Maps the sender role to a view type: 10 user, 20 agent, 30 system
        fun getViewType(entry: ConversationEntry?): Int {
            // A null entry, a null sender or any other role string gives 0.
            return when (entry?.sender?.role) {
                "System" -> VIEW_TYPE_SYSTEM
                "Agent" -> 20
                "EndUser" -> 10
                else -> 0
            }
        }
    }

    /**
     * groupPrev decides whether the status line shows and dayPrev decides whether the date header
     * shows. Passing null for either always turns that element on.
     */
    fun bind(
        currItem: ConversationEntry,
        groupPrev: ConversationEntry?,
        dayPrev: ConversationEntry?,
        listener: EventListener
    ) {
        // There is no else branch, but from() only ever creates one of these three binding types.
        when (this.binding) {
            is ItemConversationUserBinding -> bindUser(this.binding, currItem, groupPrev, dayPrev, listener)
            is ItemConversationAgentBinding -> bindAgent(this.binding, currItem, groupPrev, dayPrev, listener)
            is ItemConversationSystemBinding -> bindSystem(this.binding, currItem, listener)
        }
    }

    private fun bindAgent(
        binding: ItemConversationAgentBinding,
        currItem: ConversationEntry,
        groupPrev: ConversationEntry?,
        dayPrev: ConversationEntry?,
        listener: EventListener
    ) {
        // The bubble flags are set here, before the state is handed to the layout at the end of
        // the method.
        val state: BubbleState = BubbleState(currItem)
        state.mostrarStatus = isNewGroup(currItem, groupPrev)
        state.mostrarData = isDifferentDay(currItem, dayPrev)
        state.mostrarErro = currItem.status == ConversationEntryStatus.Error

        Log.d("Flerken", "======= State Status no bindAgent: ${state.status}")
        Log.d("Flerken", "binding: ")
        // The image view only gets a load and a click listener when the entry has an attachment.
        if (state.anexo != null) {
            state.mostrarAnexo = true

            val drawableCrossFadeFactory =
                DrawableCrossFadeFactory.Builder()
                    .setCrossFadeEnabled(true)
                    .build()

            // Glide cross-fades from the placeholder and caches both the source and the
            // transformed image on disk. It shows the broken-image drawable if loading fails.
            Glide.with(binding.root.context)
                .load(state.anexo)
                .transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_imagem_placeholder)
                .error(R.drawable.ic_imagem_quebrada)
                .centerCrop()
                .into(binding.agentImgMensagem)

            binding.agentImgMensagem.setOnClickListener {
                listener.onImageClick(state.anexo)
            }
        }
        // Every status other than Read, Error included, reports the entry as read. This happens on
        // every bind, so scrolling an unread row back into view reports it again.
        if (currItem.status != ConversationEntryStatus.Read)
            listener.onReadMessage(currItem, state.mensagem)

        // executePendingBindings applies the new state at once rather than on the next frame, so a
        // recycled row never briefly shows the previous entry.
        binding.setState(state)
        binding.executePendingBindings()

    }

    private fun bindSystem(
        binding: ItemConversationSystemBinding,
        currItem: ConversationEntry,
        listener: EventListener
    ) {
        Log.d("Flerken", "bindSystem: ${currItem.entryType}")
        // Only RoutingResult entries do anything here. Each bind of such a row calls onChatInit
        // again with the lowercased conversation id.
        if (currItem.entryType == ConversationEntryType.RoutingResult) {
            currItem.conversationId.toString().lowercase().also {
                listener.onChatInit(it)
            }
        }
    }

    private fun bindUser(
        binding: ItemConversationUserBinding,
        currItem: ConversationEntry,
        groupPrev: ConversationEntry?,
        dayPrev: ConversationEntry?,
        listener: EventListener
    ) {
        val state: BubbleState = BubbleState(currItem)
        state.mostrarStatus = isNewGroup(currItem, groupPrev)
        state.mostrarData = isDifferentDay(currItem, dayPrev)
        state.mostrarErro = currItem.status == ConversationEntryStatus.Error
        // The listener is always attached, but it checks the error flag when tapped, so taps on
        // entries without errors do nothing.
        binding.userTxtMensagem.setOnClickListener {
            if (state.mostrarErro) listener.onErrorClick(currItem)
        }
        binding.setState(state)
        binding.executePendingBindings()
    }

    // A new group starts when the sender type changes or more than 5 minutes have passed
    private fun isNewGroup(
        currItem: ConversationEntry,
        prevItem: ConversationEntry?
    ): Boolean {
        if (prevItem == null) return true
        // Math.abs makes the order of the two entries irrelevant. Integer division truncates, so a
        // gap of 5 min 59 s counts as 5 and stays in the group, while 6 min starts a new one.
        val diff = Math.abs(currItem.timestamp - prevItem.timestamp)
        val minutesDiff = diff / 1000 / 60

        val currViewType = getViewType(currItem)
        val prevViewType = getViewType(prevItem)

        // For example, agent at 10:00 then agent at 10:04 gives false; a user entry at 10:04 after
        // that agent entry gives true.
        return !((currViewType == prevViewType) && minutesDiff <= 5)
    }

    private fun isDifferentDay(
        currItem: ConversationEntry,
        prevItem: ConversationEntry?
    ): Boolean {
        if (prevItem == null) return true

        // Both calendars use the device's default time zone, so the day boundary is local
        // midnight. For example, 23:59 and 00:01 on the next day count as different days.
        val cal1 = Calendar.getInstance(Locale.getDefault())
        cal1.timeInMillis = currItem.timestamp
        val cal2 = Calendar.getInstance(Locale.getDefault())
        cal2.timeInMillis = prevItem.timestamp
        return !(cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
                && cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
                && cal1[Calendar.YEAR] == cal2[Calendar.YEAR])
    }
}
