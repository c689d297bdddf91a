/*
 * Handles errors in the custom-token sign-in flow. It logs the throwable and passes it downstream
 * to the collector as a Failure item with BAD_REQUEST.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

// Turns an upstream flow error into a Failure item
internal suspend fun signInWithCustomTokenError(
    collector: FlowCollector<ResultItem<out BaseResponse>>,
    e: Throwable
) {
    SnappLog.log("AuthRepository-> signInWithCustomToken: FLOW ERROR! :$e : ${e.message}")

    // Every upstream error maps to BAD_REQUEST. A null message becomes the text "null" through
    // toString().
    collector.emit(
        ResultItem.Failure(
            underlyingErrorCode = NetworkConsts.BAD_REQUEST,
            errorMessage = e.message.toString()
        )
    )
}
