/*
 * Rejects a request that has neither an affiliate code nor an id by emitting a BAD_REQUEST
 * Failure. Otherwise it collects the callback-based check flow through AffiliateSignUpCollector,
 * which saves a success before passing each item on to this collector.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal suspend fun FlowCollector<ResultItem<Affiliate>>.affiliateSignUpFlowBody(
    affiliateCode: String?,
    affiliateId: String?,
    repository: AuthRepository,
) {
    SnappLog.log("AuthRepository-> checkAffiliateCode: starting point")

    // The request fails here only when both are null; one non-null identifier is enough to start
    // the check.
    if (affiliateCode == null && affiliateId == null) {
        emit(
            ResultItem.Failure(
                NetworkConsts.BAD_REQUEST,
                errorMessage = "affiliateCode is null and affiliateId is null",
            ),
        )
        return
    }

    repository.checkAffiliateCodeCallbackFlow(
        affiliateCode,
        affiliateId,
    ).collect(AffiliateSignUpCollector(this, repository))
}
