/*
 * Runs the body of a producer for the affiliate check. It binds an AffiliateCodeCallback to this
 * scope and starts the check through a DatabaseProvider built from the repository's context. It
 * then suspends in awaitClose, so the callbacks can send results until the channel closes.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.mapApp.provider.DatabaseProvider
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal suspend fun ProducerScope<ResultItem<Affiliate>>.affiliateCodeCallbackFlowBody(
    affiliateCode: String?,
    affiliateId: String?,
    repository: AuthRepository,
) {
    SnappLog.log(
        "AuthRepository: checkAffiliateCodeCallbackFlow-> starting point affiliateCode: $affiliateCode",
    )
    val callback = AffiliateCodeCallback(scope = this)
    val provider = DatabaseProvider(repository.context)

    provider.checkAffiliateCode(
        affiliateCode,
        affiliateId,
        callback,
    )
    // Stays suspended until the channel is closed or its collector cancels, and then runs the
    // close logger.
    awaitClose(AffiliateFlowAwaitCloseLogger)
}
