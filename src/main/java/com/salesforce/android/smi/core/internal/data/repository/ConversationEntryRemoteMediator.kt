/*
 * Keeps the local store of conversation entries for one conversation in step with the server, as
 * the remote side of a Paging setup. Paging calls load, which turns the load type into an end
 * timestamp and a count and passes them to fetchEntries. Fetched entries are written to the
 * repository, so the local paging source shows them, and only the outcome goes back to Paging.
 * Separately, queueEntry records entries at or past Sent, and once enough are dirty it hands a
 * snapshot to a five-second debounce that fetches one page. The loadScheduled flag and
 * pendingEntries are shared between queueEntry and that debounced job.
 */
package com.salesforce.android.smi.core.internal.data.repository

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.LoadType.APPEND
import androidx.paging.LoadType.PREPEND
import androidx.paging.LoadType.REFRESH
import androidx.paging.PagingSource.LoadResult.Page
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH
import androidx.paging.RemoteMediator.MediatorResult.Success
import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.common.internal.util.Throttle
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntry
import com.salesforce.android.smi.core.internal.data.local.dto.DatabaseConversationEntryWithRelated
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntryStatus
import com.salesforce.android.smi.network.internal.api.rest.RestService
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.coroutineScope

@OptIn(ExperimentalPagingApi::class)
internal class ConversationEntryRemoteMediator(
    private val conversationId: UUID,
    private val pageSize: Int = 10,
    private val conversationEntryRepository: ConversationEntryRepository,
    private val restService: RestService
) : RemoteMediator<Int, DatabaseConversationEntryWithRelated>() {

    private val logger = Logger.getLogger(TAG)

    /**
     * Set when a snapshot is handed to the throttle and cleared only after its fetch returns, so
     * entries queued meanwhile pile up in pendingEntries instead of starting another batch.
     */
    private var loadScheduled = false
    /**
     * Maps a timestamp to its dirty flag; a later entry with the same timestamp overwrites the
     * earlier flag.
     */
    private val pendingEntries = mutableMapOf<Long, Boolean>()
    private val throttle: Throttle<List<Pair<Long, Boolean>>, MediatorResult> = Throttle.Factory.debounce(
        5000L,
    ) { entries ->
        val lastServerTimestamp = entries.sortedByDescending { it.first }.let { sortedEntries ->
            val firstDirtyIdx = sortedEntries.indexOfFirst { it.second }
            // Example: sorted timestamps 30 (clean), 20 (dirty), 10 (dirty) put the first dirty
            // entry at index 1, so the fetch ends at 30. If the newest entry is dirty, or none is,
            // index minus one is out of range and the end timestamp is null.
            sortedEntries.getOrNull(firstDirtyIdx - 1)?.first
        }
        Result.Success(fetchEntries(timestamp = lastServerTimestamp, limit = pageSize)).also {
            loadScheduled = false
        }
    }

    /**
     * Paging does not start a remote refresh on its own at startup, so the list first shows what
     * the database already holds.
     */
    override suspend fun initialize(): InitializeAction = SKIP_INITIAL_REFRESH

    /**
     * Fetches conversation entries from the server for the given [loadType]
     * and stores them in the local repository.
     */
    @Suppress("ReturnCount")
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, DatabaseConversationEntryWithRelated>
    ): MediatorResult {
        logger.log(Level.INFO, "Load type: $loadType Pages loaded: ${state.pages.size}")
        val pagingTimestamp = when (loadType) {
            REFRESH -> null
            PREPEND -> {
                // Prepending is never needed; report end of pagination.
                return Success(endOfPaginationReached = true)
            }
            // Append continues from the timestamp of the last loaded entry that has reached Sent;
            // if no loaded entry has, the fetch has no end timestamp.
            APPEND -> findLastSentEntry(state.pages)?.conversationEntry?.timestamp
        }

        val itemsCount = when (loadType) {
            REFRESH -> state.config.initialLoadSize
            else -> state.config.pageSize
        }

        return fetchEntries(
            timestamp = pagingTimestamp,
            limit = itemsCount
        )
    }

    suspend fun queueEntry(entry: DatabaseConversationEntry): Unit = coroutineScope {
        // Entries below Sent are not tracked, so they never count toward a batch.
        if (entry.status < ConversationEntryStatus.Sent) return@coroutineScope

        pendingEntries[entry.timestamp] = entry.isDirty

        val dirtyEntries = pendingEntries.count { it.value }
        // With the default pageSize of 10, the tenth dirty entry triggers a batch unless one is
        // already scheduled.
        if (dirtyEntries >= pageSize && !loadScheduled) {
            loadScheduled = true
            // The map is copied before clearing, so entries queued while the debounce waits build
            // the next batch rather than changing this one.
            val entriesToProcess = pendingEntries.toList()
            pendingEntries.clear()
            throttle.launch(this, entriesToProcess)
        }
    }

    private fun findLastSentEntry(
        pages: List<Page<Int, DatabaseConversationEntryWithRelated>>
    ): DatabaseConversationEntryWithRelated? {
        // Walks pages and their items from last to first, so the match is the latest loaded entry
        // at or past Sent.
        return pages
            .asReversed()
            .flatMap { entries -> entries.data.asReversed() }
            .firstOrNull { page -> page.conversationEntry.status >= ConversationEntryStatus.Sent }
    }

    private suspend fun fetchEntries(
        timestamp: Long?,
        limit: Int
    ): MediatorResult {
        try {
            logger.log(Level.INFO, "Querying entries - conversationId: $conversationId | timestamp: $timestamp")
            // Query for the entries.
            when (val response = restService.getConversationEntries(
                id = conversationId,
                limit = limit,
                endTimestamp = timestamp
            )) {
                is Result.Success -> {
                    logger.log(
                        Level.INFO,
                        "Query Success response: entries found - ${response.data.size} | " +
                            "start: ${response.data.first().timestamp} | end: ${response.data.last().timestamp}"
                    )
                    val entries = response.data

                    // Save entries to the db, the paging source will pick it up
                    // and fetch it.
                    conversationEntryRepository.save(entries, false)

                    // Data reaches the UI through the database, so success only reports that more
                    // pages may exist.
                    return Success(
                        endOfPaginationReached = false
                    )
                }
                is Result.Empty -> {
                    logger.log(Level.INFO, "Query Empty response")
                    // An empty response is taken as the end of the history.
                    return Success(endOfPaginationReached = true)
                }
                is Result.Error -> {
                    logger.log(Level.WARNING, "Query Error response: ${response.exception.message}")
                    return MediatorResult.Error(response.exception)
                }
                else -> {
                    return MediatorResult.Error(Exception("Query unknown response")).also {
                        logger.log(Level.WARNING, it.throwable.message)
                    }
                }
            }
        } catch (exception: Exception) {
            // Any exception from the request, the logging or the save becomes a MediatorResult
            // error instead of propagating to Paging.
            logger.log(Level.WARNING, "MediatorError: ${exception.message}")
            return MediatorResult.Error(exception)
        }
    }

    companion object {
        val TAG = ConversationEntryRemoteMediator::class.java.name
    }
}
