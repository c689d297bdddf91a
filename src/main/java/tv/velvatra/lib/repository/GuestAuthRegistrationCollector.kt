/*
 * Wraps a downstream collector so that each sign-in result passing through is logged by its
 * ResultItem kind, then forwarded unchanged.
 */
package tv.velvatra.lib.repository

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.stream.firebase.api.ResultItem

private const val TAG = "AuthRepository"

class GuestAuthRegistrationCollector<T>(
    private val downstream: FlowCollector<ResultItem<BaseResponse?>>
) : FlowCollector<ResultItem<BaseResponse?>> {
    override suspend fun emit(value: ResultItem<BaseResponse?>) {
        // Only NetworkError, Failure and Success produce a log line; any other ResultItem subtype
        // falls to the empty branch and is still forwarded.
        when (value) {
            is ResultItem.NetworkError -> Log.d(
                TAG,
                "guestAuthRegistration signInWithCustomToken ResultItem.NetworkError"
            )
            is ResultItem.Failure -> Log.d(
                TAG,
                "guestAuthRegistration signInWithCustomToken ResultItem.Failure"
            )
            is ResultItem.Success -> Log.d(
                TAG,
                "guestAuthRegistration signInWithCustomToken ResultItem.Success"
            )
            else -> {}
        }
        // Forwarding happens after logging, so the log entry always comes before downstream
        // handling of the same value.
        return downstream.emit(value)
    }
}
