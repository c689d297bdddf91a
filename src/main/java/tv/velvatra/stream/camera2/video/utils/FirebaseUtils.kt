/*
 * Writes broadcast records and status flags to a Realtime Database on the named Firebase app from
 * FirebaseInstanceSingleton. A caller gets the process-wide instance through getInstance and
 * creates a record with createBroadcastRecord, which returns the generated broadcast id. That id
 * is then used to link the broadcast under its event and later to mark it over and fully uploaded.
 * Writes are fire-and-forget: no setValue result is awaited or checked.
 */
package tv.velvatra.stream.camera2.video.utils

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.utils.SnappLog

class FirebaseUtils private constructor(private val context: Context?) {

    /**
     * Resolved lazily on first use, so the database is not touched until a write happens; events
     * and broadcasts are sibling top-level nodes.
     */
    private val eventsRef: DatabaseReference by lazy {
        firebaseDatabase.child("events")
    }

    private val broadcastsRef: DatabaseReference by lazy {
        firebaseDatabase.child("broadcasts")
    }

    private val firebaseDatabase: DatabaseReference
        get() = FirebaseDatabase.getInstance(velvatraFirebase).reference

    /**
     * context!! throws if the context is null; getInstance also registers the named app if it is
     * absent, before the app is returned.
     */
    private val velvatraFirebase: FirebaseApp
        get() = FirebaseInstanceSingleton.getInstance(context!!).app

    fun addBroadcastToEvent(eventId: String, broadcastId: String) {
        eventsRef.child(eventId)
            .child("broadcasts")
            .child(broadcastId).setValue(true)
    }

    fun createBroadcastRecord(broadcastModel: BroadcastModel): String {
        return createBroadcastRecord(
            broadcastModel.affiliateId,
            broadcastModel.eventId,
            broadcastModel.location,
            broadcastModel.reporterImageUrl,
            broadcastModel.reporterId,
            broadcastModel.reporterName,
            broadcastModel.getStorageBucketName(),
            broadcastModel.getStorageBucketCDN(),
            broadcastModel.velvatraSdkVersion
        )
    }

    /**
     * Sets isOver in two places, on the broadcast node and on the event's link to it, so both
     * agree; the two writes are separate, not atomic.
     */
    fun setBroadcastIsOver(broadcastId: String, eventId: String) {
        broadcastsRef.child(broadcastId).child("isOver").setValue(true)
        eventsRef.child(eventId)
            .child("broadcasts")
            .child(broadcastId)
            .child("isOver")
            .setValue(true)
    }

    fun setBroadcastUploadedAllChunks(broadcastId: String) {
        broadcastsRef.child(broadcastId).child("uploadedAllChunks").setValue(true)
    }

    private fun createBroadcastRecord(
        affiliateId: String?, eventId: String?, location: String?,
        reporterImageUrl: String?, reporterId: String?,
        reporterName: String?, storageBucketName: String?,
        storageBucketCDN: String?, sdkVersion: String?
    ): String {
        val flag = true
        // push() makes a client-generated unique key, and the same id goes into the stream URLs
        // and is returned to the caller.
        val broadcastId = broadcastsRef.push().key!!
        val broadcastMap: HashMap<String, Any?> = HashMap()
        broadcastMap["isNewStreamingSDK"] = flag
        broadcastMap["affiliateId"] = affiliateId
        broadcastMap["eventId"] = eventId
        broadcastMap["location"] = location
        broadcastMap["platform"] = "android"
        broadcastMap["profile_img_url"] = reporterImageUrl
        broadcastMap["bucketName"] = storageBucketName
        broadcastMap["reporterId"] = reporterId
        broadcastMap["screen_name"] = reporterName
        broadcastMap["source"] = "app"
        broadcastMap["stream_url"] = "${storageBucketCDN}${affiliateId}/broadcasts/${broadcastId}/a.m3u8?newSDK=true"
        broadcastMap["stream_url_LQ"] = "${storageBucketCDN}${affiliateId}/broadcasts/${broadcastId}/a.m3u8?newSDK=true"
        broadcastMap["streamingServer"] = storageBucketCDN
        // The server replaces this placeholder with its own clock on write, so device time is not
        // used.
        broadcastMap["timestamp"] = ServerValue.TIMESTAMP
        broadcastMap["uploaded"] = false
        broadcastMap["sdkVersion"] = sdkVersion
        broadcastMap["uploadedAllChunks"] = false
        broadcastsRef.child(broadcastId).setValue(broadcastMap)
        SnappLog.log("${TAG}-> : createBroadcastRecord: broadcastMap: $broadcastMap")
        return broadcastId
    }

    companion object {
        private const val TAG = "FirebaseUtils"
        private var instance: FirebaseUtils? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseUtils {
            // Built once under @Synchronized so concurrent callers share one instance;
            // applicationContext is stored so no Activity is retained, and later calls ignore
            // their context argument.
            if (instance == null) {
                instance = FirebaseUtils(context.applicationContext)
            }
            return instance!!
        }
    }
}
