package br.com.valvodex.vocenarpc.salesforce.adapter

import android.util.Log
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import br.com.valvodex.vocenarpc.salesforce.viewholder.ConversationEntryViewHolder
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry

/**
 * Adapter para a lista paginada de mensagens da conversa.
 * */
class ConversationEntryAdapter(
    private val listener: EventListener
) : PagingDataAdapter<ConversationEntry, ConversationEntryViewHolder>(ConversationEntryComparator) {

    interface EventListener {
        fun onReadMessage(entry: ConversationEntry, requestId: String)
        fun onImageClick(url: String)
        fun onChatInit(messageText: String)
        fun onErrorClick(entry: ConversationEntry)
    }

    /**
     * Items are matched by identifier, and contents by equals, so an edited entry keeps its row
     * and is only rebound.
     */
    object ConversationEntryComparator : DiffUtil.ItemCallback<ConversationEntry>() {
        override fun areItemsTheSame(oldItem: ConversationEntry, newItem: ConversationEntry): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: ConversationEntry, newItem: ConversationEntry): Boolean {
            return oldItem == newItem
        }
    }


    /**
     * The view type comes from the entry itself, so getNextItem and getPrevItem can skip type-30
     * rows when finding neighbours.
     */
    override fun getItemViewType(position: Int): Int {
        return ConversationEntryViewHolder.getViewType(getItem(position))
    }

    /**
     * Procura, após a posição informada, o primeiro item cujo tipo de view
     * seja diferente de 30 (posições vazias); se não encontrar retorna null
     */
    fun getNextItem(position: Int): ConversationEntry? {
        // getItemViewType calls getItem, which can trigger paging loads for positions it scans.
        for (i in (position + 1)until itemCount) {
            if(getItemViewType(i) != ConversationEntryViewHolder.VIEW_TYPE_SYSTEM){
                return getItem(i)
            }
        }
        return null
    }
    /**
     * Procura, antes da posição informada, o primeiro item cujo tipo de view
     * seja diferente de 30 (posições vazias); se não encontrar retorna null
     */
    fun getPrevItem(position: Int) : ConversationEntry? {
        // Starting at position - 1 means the loop body never runs for position 0, and null is
        // returned.
        for (i in (position - 1) downTo 0) {
            if(getItemViewType(i) != ConversationEntryViewHolder.VIEW_TYPE_SYSTEM){
                return getItem(i)
            }
        }

        return null
    }

    /**
     * * Linka a View holder aos dados da lista
     */
    override fun onBindViewHolder(holder: ConversationEntryViewHolder, position: Int) {
        Log.d("Flerken", "onBindViewHolder: item[${position}]")
        val currItem = getItem(position)
        // The neighbours skip type-30 rows, so grouping in bind ignores them. Each bind scans
        // linearly, which is O(n) at worst.
        val nextItem = getNextItem(position)
        val prevItem = getPrevItem(position)
        // Null means a paging placeholder not yet loaded. The holder is left with its previous
        // contents.
        if (currItem != null) {
            Log.d("Flerken", "currItem: ${currItem}")
            holder.bind(currItem, prevItem, nextItem, listener)
        }
    }

    /**
     * Cria o ViewHolder de acordo com o tipo de view
    */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationEntryViewHolder {
        return ConversationEntryViewHolder.from(parent, viewType)
    }
}
