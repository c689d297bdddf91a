/*
 * Collects the affiliate-registration result for AuthRepository. A Failure is only logged. A
 * Success is logged with the affiliate name and then triggers the repository's
 * onRegistrationReporterToAffiliateSuccess.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal class ReporterAffiliateCollector<T>(
    private val repository: AuthRepository
) : FlowCollector<ResultItem<Affiliate?>> {
    override suspend fun emit(it: ResultItem<Affiliate?>) {
        if (it is ResultItem.Failure) {
            SnappLog.log("AuthRepository: registerReporterToAffiliate-> ResultItem.Failure -> error: ${it.errorMessage}")
        } else if (it is ResultItem.Success) {
            // If data is null, the name logs as null, and the success callback still runs.
            SnappLog.log("AuthRepository: registerReporterToAffiliate-> ResultItem.Success -> affiliate: ${it.data?.name}")
            repository.onRegistrationReporterToAffiliateSuccess()
        }
    }
}
