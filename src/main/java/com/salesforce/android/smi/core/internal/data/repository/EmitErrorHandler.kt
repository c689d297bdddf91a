/*
 * Wraps any thrown cause in a new Exception that keeps its message and the cause itself. It then
 * emits this as a Result.Error on the same collector type used for paged entries.
 */
package com.salesforce.android.smi.core.internal.data.repository

import androidx.paging.PagingData

import com.salesforce.android.smi.common.api.Result
import com.salesforce.android.smi.network.data.domain.conversationEntry.ConversationEntry

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a thrown cause to the collector as a [Result.Error].
 */
internal class EmitErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Result<PagingData<ConversationEntry>>>, cause: Throwable) {
        collector.emit(Result.Error(Exception(cause.message, cause)))
    }
}
