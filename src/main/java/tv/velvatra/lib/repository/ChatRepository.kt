/*
 * Exposes a singleton repository that streams new chat messages for one event from Firebase
 * Realtime Database as a Flow of ResultItem. The public subscribeToChatByEventId checks the id,
 * then collects a private callbackFlow. That flow attaches a ChildEventListener to the current
 * reporter's message node and pushes each accepted message into its channel. The outer flow
 * forwards only Success items, logs Failures, and turns any thrown exception into a BAD_REQUEST
 * Failure. The listener stays attached while the caller collects, and cancelling collection
 * detaches it.
 */
package tv.velvatra.lib.repository

import android.content.Context
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databaseTypes.EventChatMessage
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class ChatRepository private constructor(private val context: Context) : BaseRepository(context) {

    companion object {
        private const val TAG = "ChatRepository"
        private var instance: ChatRepository? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ChatRepository {
            if (instance == null) {
                // Keeps the application context so the singleton does not hold an Activity; the
                // context passed on any later call is ignored.
                instance = ChatRepository(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * Runs upstream on Dispatchers.IO. The caller gets Success items carrying EventChatMessage
     * values, or one Failure when eventId is null or empty or when upstream throws.
     */
    fun subscribeToChatByEventId(eventId: String?, broadcastingStartTimeMillis: Long): Flow<ResultItem<Any?>> =
        flow {
            if (eventId.isNullOrEmpty()) {
                SnappLog.log("$TAG: subscribeToChatByEventId-> ERROR eventId must not be null")
                emit(ResultItem.Failure<Any>(NetworkConsts.BAD_REQUEST, "eventId must not be null"))
                return@flow
            } else {
                SnappLog.log("$TAG: subscribeToChatByEventId-> broadcastingStartTimeMillis: $broadcastingStartTimeMillis")
                val subscribeToChatCallback = subscribeToChatCallback(eventId, broadcastingStartTimeMillis)
                // Suspends here for the whole subscription, so the returned flow completes only
                // when the inner flow closes.
                subscribeToChatCallback.collect { item ->
                    when (item) {
                        is ResultItem.Failure -> {
                            // Failures from the inner flow are logged but not re-emitted, so a
                            // missing reporter uid or a cancelled listener never reaches the
                            // caller.
                            SnappLog.log("$TAG: subscribeToChatByEventId-> ResultItem.Failure -> error: ${item.errorMessage}")
                        }
                        is ResultItem.Success -> {
                            SnappLog.log("$TAG: subscribeToChatByEventId-> ResultItem.Success -> chat message: ${item.data}")
                            emit(ResultItem.Success(item.data))
                        }
                        else -> {}
                    }
                }
            }
        }.catch { e ->
            emit(ResultItem.Failure<Any>(NetworkConsts.BAD_REQUEST, e.message.toString()))
        }.flowOn(Dispatchers.IO)

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun subscribeToChatCallback(eventId: String?, broadcastingStartTimeMillis: Long): Flow<ResultItem<Any?>> =
        callbackFlow {
            SnappLog.log("$TAG: subscribeToChatCallback start")
            if (eventId.isNullOrEmpty()) {
                trySendBlocking(ResultItem.Failure<Any>(NetworkConsts.BAD_REQUEST, "eventId must not be null"))
                return@callbackFlow
            }
            // Messages are stored per reporter, so without a uid there is no node to listen on.
            val myReporterUid = firebaseUtil.currentReporterUid
            if (myReporterUid.isNullOrEmpty()) {
                trySendBlocking(ResultItem.Failure<Any>(NetworkConsts.BAD_REQUEST, "myReporterId must not be null"))
                return@callbackFlow
            }

            val eventValueListener = object : ChildEventListener {
                override fun onCancelled(error: DatabaseError) {
                    if (isActive)
                        trySendBlocking(ResultItem.Failure<Any>(NetworkConsts.INTERNAL_ERROR, error.message))
                }

                override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                    // Skips the unreadMessages child, which sits beside the message children and
                    // is not a message.
                    if (snapshot.exists() && snapshot.key?.contains("unreadMessages") == false) {
                        try {
                            // Deserialisation errors fall into the catch below and become
                            // INTERNAL_ERROR Failures.
                            val newMessage = snapshot.getValue(EventChatMessage::class.java)
                            if (newMessage != null && newMessage.text.isNotEmpty()) {
                                // Firebase calls onChildAdded for every existing child right after
                                // attaching, so this filter drops history. With a start time of
                                // 1000, a message stamped 1000 is dropped and one stamped 1001 is
                                // sent.
                                if (newMessage.timestamp > broadcastingStartTimeMillis) {
                                    SnappLog.log("$TAG: subscribeToChatCallback this is a new message - show it in the broadcast activity")
                                    // Each send first checks the producer scope, so nothing is
                                    // sent after the collector has gone. trySendBlocking may block
                                    // the listener thread until the channel has room.
                                    if (isActive)
                                        trySendBlocking(ResultItem.Success(newMessage))
                                } else {
                                    SnappLog.log("$TAG: subscribeToChatCallback this is an OLD MESSAGE!!")
                                }
                            }
                        } catch (e: Exception) {
                            if (isActive)
                                trySendBlocking(ResultItem.Failure<Any>(NetworkConsts.INTERNAL_ERROR, e.message ?: "ChildEventListener"))
                        }
                    }
                }

                // Edits, moves and deletions are not forwarded, so only newly added messages reach
                // the collector.
                override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                    //ignore
                }

                override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
                    //ignore
                }

                override fun onChildRemoved(snapshot: DataSnapshot) {
                    //ignore
                }
            }

            // Listens under eventMessages/affiliateId/eventId/reporterUid, so only this reporter's
            // thread is observed; throws if VelvatraSDK.affiliateId is null, which the outer catch
            // turns into a 547 Failure.
            val dbRef: Query = firebaseUtil.firebaseDatabase.child("eventMessages").child(VelvatraSDK.getAffiliateId()!!).child(eventId).child(myReporterUid)
            dbRef.addChildEventListener(eventValueListener)

            // Removing the listener here detaches it from Firebase when the collector cancels,
            // which leaves the scope no longer active.
            awaitClose {
                SnappLog.log("$TAG: subscribeToChatCallback awaitClose")
                dbRef.removeEventListener(eventValueListener)
                if (isActive) {
                    close()
                }
            }
        }
}
