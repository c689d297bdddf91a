/*
 * Sets up a paged read of one conversation's stored entries, backed by a remote mediator, and
 * streams mapped entries to a collector. The pager flow is cached in the caller's scope and
 * combined with the latest last-seen id and attachment cache. A new value on any of the three
 * sources re-emits a whole snapshot. Each item is queued with the mediator, converted, has its
 * attachments loaded, and is then filtered by the repository.
 */
package com.salesforce.android.smi.core.internal.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map

import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.core.internal.data.mapper.mapToConversationEntry
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry

import java.io.File
import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/**
 * Builds the paged flow of conversation entries, combines it with the last seen id and the
 * attachment cache, and emits the mapped and filtered result to the collector.
 */
@OptIn(ExperimentalPagingApi::class)
internal class CollectEntriesAction(
    private val conversationId: UUID,
    private val pageSize: Int,
    private val repository: ConversationEntryRepository,
    private val lastSeenIdFlow: Flow<Long?>,
    private val attachmentCacheFlow: StateFlow<HashMap<String, Result<File>>>,
    private val collector: FlowCollector<Result<PagingData<ConversationEntry>>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // One mediator is built per invocation, so the instance handed to the pager is the same
        // one that items are queued on inside the map.
        val remoteMediator = ConversationEntryRemoteMediator(
            conversationId,
            pageSize,
            repository,
            repository.restService,
        )
        // combine emits nothing until every source has emitted once, so the last-seen flow must
        // produce a value, even null, before any page reaches the collector.
        val flow = combine(
            repository.pagerFactory.createPager(
                pageSize,
                remoteMediator,
            ) {
                // Reads only this conversation's rows from local storage, while the mediator loads
                // remote pages.
                repository.dao.readPagedList(conversationId)
            }.flow.cachedIn(scope),
            lastSeenIdFlow,
            attachmentCacheFlow,
        ) { pagingData, lastSeenId, attachmentCache ->
            Result.Success(
                pagingData
                    .map { attachmentRelation ->
                        scope.launch { remoteMediator.queueEntry(attachmentRelation.conversationEntry) }
                        repository.updateWebViewWithFormattedUrl(attachmentRelation)
                        // The last-seen id is applied during mapping, so each change to it re-maps
                        // every entry in the snapshot.
                        mapToConversationEntry(attachmentRelation, lastSeenId).also {
                            repository.loadAttachments(it, attachmentCache)
                        }
                    }
                    .filter { conversationEntry ->
                        repository.shouldShowEntry(conversationEntry)
                    }
            )
        }
        // emitAll suspends for as long as the combined flow runs, so invoke returns only when
        // collection ends.
        collector.emitAll(flow)
    }
}
