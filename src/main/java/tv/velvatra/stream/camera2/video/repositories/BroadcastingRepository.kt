/*
 * Reads the list of streaming servers from the realtime database, queues a task when a broadcast
 * ends and records the reporter's measured bandwidth in Firestore. The server list is delivered
 * through a callback flow that reads the database once and stays open until its collector cancels.
 * The end-of-broadcast task is written to a database queue under a generated key. The bandwidth
 * write also stores the affiliate id that the reporter document path needs, so that path resolves
 * only after the first bandwidth call.
 */
package tv.velvatra.stream.camera2.video.repositories

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.repositories.FirebaseRepository
import tv.velvatra.stream.firebase.utils.SnappLog
import java.util.Stack

class BroadcastingRepository(private val context: Context) :
    FirebaseRepository(context) {

    private var affiliateId: String? = null

    /**
     * Resolves to affiliates/{affiliateId}/reporters/{uid}, or null until an affiliate id has been
     * stored and a user is signed in.
     */
    private val currentReporterDocumentRef: DocumentReference?
        get() {
            if (affiliateId.isNullOrEmpty()) return null
            if (currentFirebaseUser == null) return null

            return fireStoreDb
                .collection("affiliates")
                .document(affiliateId!!)
                .collection("reporters")
                .document(currentFirebaseUser!!.uid)
        }

    val firebaseDatabaseRef: DatabaseReference get() = firebaseDatabase

    /**
     * Each access builds a new flow. Entries that fail to parse produce Failure results first,
     * followed by one Success holding the parsed servers.
     */
    val streamServerCallback: Flow<ResultItem<Stack<StreamingServerModel>>>
        get() = callbackFlow {
            val dbServers =
                firebaseDatabase.database.getReference("streamingServers")
            val callback = object : ValueEventListener {


                override fun onCancelled(error: DatabaseError) {
                    trySendBlocking(
                        ResultItem.Failure(
                            NetworkConsts.INTERNAL_ERROR,
                            error.message
                        )
                    )
                }

                // Children are pushed in snapshot order, so the last child ends up on top of the
                // stack.
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val servers = Stack<StreamingServerModel>()
                    for (itemSnapshot in dataSnapshot.children) {
                        try {
                            // Only fully described servers are offered
                            if (!itemSnapshot.hasChild("region") || !itemSnapshot.hasChild("speedTestServer") || !itemSnapshot.hasChild("streamingServer") || !itemSnapshot.hasChild("viewingServer")) continue
                            servers.push(itemSnapshot.getValue(StreamingServerModel::class.java))
                        } catch (e: java.lang.Exception) {
                            trySendBlocking(
                                ResultItem.Failure(
                                    NetworkConsts.INTERNAL_ERROR,
                                    e.message
                                )
                            )
                        }
                    }
                    trySendBlocking(ResultItem.Success(servers))
                }
            }
            dbServers.addListenerForSingleValueEvent(callback)
            // Keeps the flow open after the single read, and detaches the listener when the
            // collector cancels.
            awaitClose { dbServers.removeEventListener(callback) }
        }

    fun queueBroadcastHandlerService(eventId: String?, broadcastId: String?, duration: Long) {
        // If either id is null or empty, the method returns and no task is queued.
        if (eventId.isNullOrEmpty() || broadcastId.isNullOrEmpty()) return
        val task = HashMap<String, Any>()
        val broadcastingEnded =
            firebaseDatabase.child("queues").child("handelEndedBroadcast").child("tasks")
        task["eventId"] = eventId
        task["broadcastId"] = broadcastId
        task["broadcastDuration"] = duration
        // push() only generates a unique key on the client; nothing is written until the following
        // setValue.
        val taskId: String = broadcastingEnded.push().key!!
        broadcastingEnded.child(taskId).setValue(task)
    }

    fun setReporterBandwidthSpeed(affiliateId: String?, bandwidthSpeed: Int) {
        // Storing the id here lets currentReporterDocumentRef resolve for this write and for later
        // ones.
        this.affiliateId = affiliateId
        val doc = hashMapOf<String, Any>(
            "bandwidthSpeed" to hashMapOf(
                "value" to bandwidthSpeed,
                "timestamp" to FieldValue.serverTimestamp()
            )
        )

        // A merge write replaces only the bandwidthSpeed map and leaves the document's other
        // fields alone. When the reference is null, nothing is written and nothing is logged.
        currentReporterDocumentRef?.set(doc, SetOptions.merge())?.addOnSuccessListener {
            SnappLog.log("$TAG: setReporterBandwidthSpeed-> addOnSuccessListener: $it")
        }?.addOnFailureListener {
            SnappLog.log("$TAG: setReporterBandwidthSpeed-> addOnFailureListener: ${it.message}")
        }
    }

    companion object {
        private const val TAG = "BroadcastingRepository"
    }
}
