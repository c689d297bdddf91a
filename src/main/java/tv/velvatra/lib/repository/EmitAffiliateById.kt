/*
 * Starts a one-shot Realtime Database read of the affiliates node, filtered to the single key
 * equal to affiliateId, and hands the result to a listener bound to this producer.
 */
package tv.velvatra.lib.repository

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

suspend fun ProducerScope<ResultItem<Affiliate>>.emitAffiliateById(affiliateId : String, repository : AuthRepository) {
    SnappLog.log("AuthRepository: getAffiliateById-> affiliateId: $affiliateId")
    val query = repository.firebaseDatabase.database.getReference("affiliates").orderByKey().equalTo(affiliateId)
    val callback = AffiliateValueListener(this)
    query.addListenerForSingleValueEvent(callback)
    // Keeps the producer open until its channel closes, then runs the cleanup built from the same
    // query and listener.
    awaitClose(RemoveAffiliateListener(query, callback))
}
