/*
 * Wraps a downstream collector so that a successful affiliate result is saved through the
 * repository before it is forwarded. NetworkError and Failure items pass straight through
 * unchanged.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal class AffiliateSignUpCollector(
    private val collector: FlowCollector<ResultItem<Affiliate>>,
    private val repository: AuthRepository,
) : FlowCollector<ResultItem<Affiliate>> {
    override suspend fun emit(value: ResultItem<Affiliate>) {
        if (value !is ResultItem.Success) {
            collector.emit(value)
            return
        }
        // Switching to the Main dispatcher suspends emit until saving finishes, so downstream
        // never receives a Success before its data is stored.
        withContext(Dispatchers.Main) {
            repository.saveAffiliateData(value.data)
        }
        SnappLog.log(
            "AuthRepository-> checkAffiliateCode-> emitting result after affiliate data was suspended and saved ",
        )
        collector.emit(value)
    }
}
