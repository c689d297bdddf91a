/*
 * Bridges Firebase Realtime Database callbacks for an affiliate query into ResultItem values on a
 * coroutine producer channel. A successful read sends Success for the first child that decodes as
 * an Affiliate, and a cancelled read sends one Failure. RemoveAffiliateListener later detaches
 * this same instance from its query.
 */
package tv.velvatra.lib.repository

import android.util.Log

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.isActive

import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class AffiliateValueListener(
    private val producerScope: ProducerScope<ResultItem<Affiliate>>,
) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) {
        SnappLog.log("AuthRepository: getAffiliateById onCancelled: ${error.message}")
        // Sends are skipped once the producer scope is cancelled or closed, and trySendBlocking
        // blocks this callback thread until the channel takes the value.
        if (producerScope.isActive) {
            producerScope.trySendBlocking(
                ResultItem.Failure(
                    NetworkConsts.INTERNAL_ERROR,
                    error.message,
                ),
            )
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        // Stops after the first child that is read without an exception
        var closeProducer = false
        // A snapshot with no children sends nothing. With children A and B, if A throws while
        // decoding and B decodes, the channel gets Failure and then Success.
        snapshot.children.forEach { child ->
            if (!closeProducer) {
                try {
                    val affiliate = child.getValue(Affiliate::class.java)
                    if (producerScope.isActive) {
                        producerScope.trySendBlocking(
                            ResultItem.Success(
                                affiliate,
                            ),
                        )
                    }
                    // Set only after decoding succeeds, so any later children are ignored.
                    closeProducer = true
                } catch (e: Exception) {
                    Log.d("AuthRepository", "onDataChange: Exception ${e.message}")
                    if (producerScope.isActive) {
                        producerScope.trySendBlocking(
                            ResultItem.Failure(
                                NetworkConsts.INTERNAL_ERROR,
                                e.message,
                            ),
                        )
                    }
                }
            }
        }
    }
}
