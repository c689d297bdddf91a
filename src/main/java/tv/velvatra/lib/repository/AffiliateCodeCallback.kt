/*
 * Bridges the callback-based affiliate login interactor into a coroutine channel. Each callback
 * logs, then pushes one ResultItem into the producer scope, but only while that scope is still
 * active. A missing network becomes NetworkError, a failed verification becomes a BAD_REQUEST
 * Failure, and a success forwards the affiliate unchanged, even when it is null.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.isActive
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

internal class AffiliateCodeCallback(
    private val scope: ProducerScope<ResultItem<Affiliate>>,
) : IAffiliateLoginInteractorCallback {
    override fun onNoAvailableNetwork() {
        SnappLog.log("AuthRepository: checkAffiliateCodeCallbackFlow-> NetworkError")
        // trySendBlocking blocks the calling thread until the channel takes the item. Its result
        // is ignored, so a value sent to a closed channel is dropped without an error.
        if (scope.isActive) {
            scope.trySendBlocking(ResultItem.NetworkError)
        }
    }

    override fun onVerificationError() {
        SnappLog.log("AuthRepository: checkAffiliateCodeCallbackFlow-> onVerificationError")
        if (scope.isActive) {
            scope.trySendBlocking(
                ResultItem.Failure(
                    NetworkConsts.BAD_REQUEST,
                    errorMessage = "Affiliate Code is invalid",
                ),
            )
        }
    }

    override fun onVerificationSuccess(affiliate: Affiliate?) {
        SnappLog.log("AuthRepository: checkAffiliateCodeCallbackFlow-> onVerificationSuccess")

        if (scope.isActive) {
            scope.trySendBlocking(ResultItem.Success(affiliate))
        }
    }
}
