/*
 * Forwards each user-details result to the wrapped collector unchanged, with no filtering, logging
 * or transformation of its own.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.stream.firebase.api.ResultItem

class UserDetailsCollector<T>(
    private val downstream: FlowCollector<ResultItem<AuthRepository.UserDetailsObject>>
) : FlowCollector<ResultItem<AuthRepository.UserDetailsObject>> {
    override suspend fun emit(value: ResultItem<AuthRepository.UserDetailsObject>) {
        return downstream.emit(value)
    }
}
