/*
 * Reads the streamingServers node of the Firebase Realtime Database once and exposes the result as
 * a cold Flow of ResultItem. Each collection of getStreamServerCallback registers a single-value
 * listener. When data arrives it emits a Stack of fully populated StreamingServer entries as
 * Success; on cancellation it emits a Failure. When the collector stops, the listener is removed.
 * The repository is a process-wide singleton built on the application context.
 */
package tv.velvatra.lib.repository

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Stack
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tv.velvatra.lib.databaseTypes.StreamingServer
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog

class BroadcastingRepository private constructor(private val context: Context) :
    BaseRepository(context) {
    /**
     * Because this is a callbackFlow, every collect starts its own database read and its own
     * listener.
     */
    fun getStreamServerCallback(): Flow<ResultItem<Stack<StreamingServer>>> = callbackFlow<ResultItem<Stack<StreamingServer>>> {
        SnappLog.log("BroadcastingRepository: getStreamServerCallback starting point")

        val reference = firebaseDatabase.database.getReference("streamingServers")

        val callback = object : ValueEventListener {
            override fun onCancelled(it: DatabaseError) {
                SnappLog.log("BroadcastingRepository: getAffiliateById onCancelled: ${it.message}")
                trySendBlocking(
                    ResultItem.Failure(
                        underlyingErrorCode = NetworkConsts.INTERNAL_ERROR,
                        errorMessage = it.message
                    )
                )
            }

            override fun onDataChange(snapshot: DataSnapshot) {
                SnappLog.log("BroadcastingRepository: getStreamServerCallback-> snapshot: $snapshot")
                // Children are pushed in snapshot order, so popping the stack returns the last
                // qualifying child first.
                val streamingServerStack = Stack<StreamingServer>()
                snapshot.children.forEach {
                    try {
                        // A child missing any of these four fields is skipped silently and
                        // produces no Failure.
                        if (it.hasChild("region") &&
                            it.hasChild("speedTestServer") &&
                            it.hasChild("streamingServer") &&
                            it.hasChild("viewingServer")
                        ) {
                            streamingServerStack.push(it.getValue(StreamingServer::class.java))
                        }

                    } catch (e: Exception) {
                        SnappLog.log("BroadcastingRepository: getStreamServerCallback Error: ${e.message}")

                        // A child that throws while parsing sends a Failure, but the loop goes on.
                        // The collector can therefore receive one or more Failure items followed
                        // by a Success holding the remaining servers.
                        trySendBlocking(
                                ResultItem.Failure(
                                underlyingErrorCode = NetworkConsts.INTERNAL_ERROR,
                                errorMessage = e.message
                            )
                        )
                    }
                }
                // Success is sent even when no child qualified; in that case it carries an empty
                // stack.
                trySendBlocking(ResultItem.Success(streamingServerStack))
            }
        }

        reference.addListenerForSingleValueEvent(callback)

        // The flow does not complete after the single event. It stays open until the collector
        // cancels, and the listener is removed at that point.
        awaitClose {
            SnappLog.log("BroadcastingRepository: getStreamServerCallback-> awaitClose")
            reference.removeEventListener(callback)
        }
    }

    companion object {
        private const val TAG: String = "BroadcastingRepository"

        private var instance: BroadcastingRepository? = null

        /**
         * Synchronized so that concurrent first calls create only one instance. The
         * applicationContext is stored so that a passed-in Activity is not held by the singleton.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(
            context: Context
        ): BroadcastingRepository {
            if (instance == null) {
                instance = BroadcastingRepository(context.applicationContext)
            }
            return instance as BroadcastingRepository
        }
    }
}
