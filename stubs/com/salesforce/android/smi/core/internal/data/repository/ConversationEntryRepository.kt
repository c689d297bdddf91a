// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.core.internal.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.internal.data.local.dao.domain.ConversationEntryRepositoryDao
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.ConversationEntryType
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.EntryPayload
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.component.attachment.FileAsset
import com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.message.format.StaticContentFormat
import com.salesforce.android.smi.network.internal.api.rest.RestService
import java.io.File
import java.net.URI

/** Entries of conversations: the local store, the service, and attachment files. */
internal class ConversationEntryRepository(
    val dao: ConversationEntryRepositoryDao,
    val restService: RestService,
    val fileRepository: FileRepository = FileRepository(),
) {
    val pagerFactory = PagerFactory()

    class PagerFactory {
        @OptIn(ExperimentalPagingApi::class)
        fun createPager(
            pageSize: Int,
            mediator: RemoteMediator<Int, DatabaseConversationEntryWithRelated>,
            factory: () -> PagingSource<Int, DatabaseConversationEntryWithRelated>,
        ): Pager<Int, DatabaseConversationEntryWithRelated> =
            Pager(PagingConfig(pageSize = pageSize), remoteMediator = mediator, pagingSourceFactory = factory)
    }

    /** Reads attachment files; only files on this device (file: URLs) can be read here. */
    class FileRepository {
        suspend fun read(asset: FileAsset): Result<File> = try {
            val file = File(URI(asset.url ?: return Result.Empty))
            if (file.exists()) Result.Success(file) else Result.Empty
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /** Stores the web view's address with its query parameters once, so it opens as sent. */
    suspend fun updateWebViewWithFormattedUrl(entry: DatabaseConversationEntryWithRelated) {
        val webView = entry.message?.webView ?: return
        val url = webView.url ?: return
        if (webView.formattedUrl != null) return
        val query = webView.queryParams.orEmpty().entries.joinToString("&") { "${it.key}=${it.value}" }
        val formatted = if (query.isEmpty()) url else java.net.URL(url.toString() + (if (url.query == null) "?" else "&") + query)
        dao.updateWebViewURL(webView.parentEntryId, formatted)
    }

    /** Puts the entry's attachment files that are on this device into [cache]. */
    fun loadAttachments(entry: ConversationEntry, cache: HashMap<String, Result<File>>) {
        val content = (entry.payload as? EntryPayload.MessagePayload)?.content as? StaticContentFormat.AttachmentsFormat ?: return
        content.attachments.forEach { asset ->
            val url = asset.url ?: return@forEach
            if (!cache.containsKey(url) && url.startsWith("file:")) {
                val file = File(URI(url))
                cache[url] = if (file.exists()) Result.Success(file) else Result.Empty
            }
        }
    }

    /** Messages, participant changes and routing results are shown; acknowledgements and typing are not. */
    fun shouldShowEntry(entry: ConversationEntry): Boolean = when (entry.entryType) {
        ConversationEntryType.Message, ConversationEntryType.ParticipantChanged, ConversationEntryType.RoutingResult -> true
        else -> false
    }

    suspend fun save(entries: List<ConversationEntry>, isUpdate: Boolean) {
        entries.forEach { dao.save(it, isUpdate) }
    }
}
