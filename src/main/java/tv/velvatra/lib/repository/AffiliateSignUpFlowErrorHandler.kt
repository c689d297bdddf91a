/*
 * Logs the throwable's message for the affiliate sign-up flow. It emits nothing, so the receiving
 * collector gets no item for the error.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.flow.FlowCollector
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal suspend fun FlowCollector<ResultItem<Affiliate>>.logAffiliateSignUpFlowError(
    e: Throwable,
) {
    SnappLog.log("AuthRepository-> checkAffiliateCode: FLOW ERROR! : ${e.message}")
}
