/*
 * A function object passed to awaitClose that logs when the affiliate check channel closes.
 */
package tv.velvatra.lib.repository

import tv.velvatra.stream.firebase.utils.SnappLog

internal object AffiliateFlowAwaitCloseLogger : () -> Unit {
    override fun invoke() {
        SnappLog.log("AuthRepository: checkAffiliateCodeCallbackFlow-> awaitClose")
    }
}
