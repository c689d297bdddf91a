/*
 * Detaches the AffiliateValueListener from its query when invoked, so a no-argument block can stop
 * further database callbacks from reaching the channel.
 */
package tv.velvatra.lib.repository

import com.google.firebase.database.Query

import tv.velvatra.stream.firebase.utils.SnappLog

internal class RemoveAffiliateListener(
    private val affiliateQuery: Query,
    private val callback: AffiliateValueListener,
) : () -> Unit {
    override fun invoke() {
        SnappLog.log("AuthRepository: getAffiliateById-> awaitClose")
        affiliateQuery.removeEventListener(callback)
    }
}
