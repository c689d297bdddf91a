/*
 * Turns one Salesforce messaging ConversationEntry into display values for a chat bubble: message
 * text, pt-BR time and date strings, a status label with its drawable resource, and an optional
 * attachment URL. The private helpers compute every data value once in the constructor, and those
 * values never change afterwards. The mostrar* flags are mutable and are left for the caller to
 * set.
 */
package br.com.valvodex.vocenarpc.salesforce.model

import br.com.valvodex.vocenarpc.R
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BubbleState(item: ConversationEntry){

    // Dados
    val mensagem: String   = extractMessageText(item)
    /**
     * Time and date use the device's default time zone, because SimpleDateFormat is built without
     * one; Date reads the timestamp as epoch milliseconds.
     */
    val hora: String       = formatTime(item)
    val data: String       = formatDate(item)
    val status: String     = statusLabel(item)
    /**
     * The label and the icon come from two separate when blocks on the same status, so a new
     * status has to be added to both to keep them consistent.
     */
    val statusRes: Int     = statusIconRes(item)
    val anexo: String?     = extractAttachmentUrl(item)

    // Visibilidade
    var mostrarStatus: Boolean  = false
    /**
     * These flags, like mostrarStatus above, all start false, and nothing in this class sets them.
     */
    var mostrarData: Boolean    = false
    var mostrarErro: Boolean    = false
    var mostrarAnexo: Boolean   = false
    var mostrarPesquisa: Boolean= false

    // -----------------------------
    // Helpers
    // -----------------------------

    private fun extractMessageText(entry: ConversationEntry): String {
        // Alguns payloads não são MessagePayload; trate com segurança
        val payload = entry.payload
        if (payload is EntryPayload.MessagePayload) {
            // Only plain text content gives readable text, trimmed of surrounding whitespace; any
            // other content, including attachments, falls back to the entry type's string form.
            return when (val content = payload.abstractMessage.content) {
                is StaticContentFormat.TextFormat -> content.text.trim()
                else -> payload.entryType.toString()
            }
        }
        return payload.entryType.toString()
    }

    private fun formatTime(entry: ConversationEntry): String {
        return try {
            val sdf = SimpleDateFormat("HH:mm", Locale("pt", "BR"))
            sdf.format(Date(entry.timestamp))
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun formatDate(entry: ConversationEntry): String {
        return try {
            val sdf = SimpleDateFormat("dd 'de' MMMM 'de' yyyy", Locale("pt", "BR"))
            sdf.format(Date(entry.timestamp))
        } catch (e: Exception) {
            e.toString()
        }
    }

    /** --- Anexos ---
     * Devolve a URL do primeiro anexo (se houver).
     */
    private fun extractAttachmentUrl(entry: ConversationEntry): String? {
        val payload = entry.payload
        if (payload is EntryPayload.MessagePayload) {
            when (val content = payload.abstractMessage.content) {
                is StaticContentFormat.AttachmentsFormat -> {
                    // Only the first attachment is used; an empty list or any non-attachment
                    // payload yields null.
                    content.attachments.firstOrNull()?.let { att ->
                        return att.url
                    }
                }
                else -> Unit
            }
        }
        return null
    }

    /** --- Status ---
     * Equivalente ao "Enviando.../Enviado/Entregue/Erro"
     */
    private fun statusLabel(entry: ConversationEntry): String {
        return when (entry.status) {
            ConversationEntryStatus.Sending -> "Enviando..."
            ConversationEntryStatus.Sent -> "Enviado"
            ConversationEntryStatus.Delivered -> "Entregue"
            // Read is shown with the same label and icon as Delivered.
            ConversationEntryStatus.Read -> "Entregue"
            ConversationEntryStatus.Error -> "Erro"

            else -> {
                // Any other status is shown by its own string form, while statusIconRes gives it
                // the error icon.
                entry.status.toString()
            }
        }
    }

    private fun statusIconRes(entry: ConversationEntry): Int {
        return when (entry.status) {
            ConversationEntryStatus.Sending -> R.drawable.ic_chat_enviando
            ConversationEntryStatus.Sent -> R.drawable.ic_chat_enviado
            ConversationEntryStatus.Delivered -> R.drawable.ic_chat_enviado
            ConversationEntryStatus.Read -> R.drawable.ic_chat_enviado
            ConversationEntryStatus.Error -> R.drawable.ic_chat_error
            else -> R.drawable.ic_chat_error
        }
    }
}
