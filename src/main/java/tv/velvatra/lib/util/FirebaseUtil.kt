/*
 * Wraps one Firebase app's Realtime Database and Firestore for a streaming SDK: it creates events
 * and broadcast records, posts chat messages with unread counters, looks up affiliates, and tracks
 * notification settings and GeoFire locations. Every database path starts from firebaseDatabase or
 * getFireStoreDb, and both are resolved on each access from the FirebaseApp held by
 * FirebaseInstanceSingleton, so no database handle is cached here. Reporter identity comes from
 * the current FirebaseAuth user, and the affiliate id comes from VelvatraSDK.getAffiliateId. Most
 * Firestore writes go under affiliates/{affiliateId}/reporters/{uid} and are skipped when either
 * id is missing. Profile data such as name, photo and location is read from a new PrefsProvider on
 * each use, and most writes are not awaited.
 */
package tv.velvatra.lib.util

import android.content.Context
import android.util.Log

import com.facebook.network.connectionclass.ConnectionQuality
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.ServerValue
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig

import kotlinx.coroutines.tasks.await

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.callbacks.IAffiliateCallback
import tv.velvatra.lib.callbacks.IAffiliateDataCallback
import tv.velvatra.lib.callbacks.IEventCreatorCallback
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.databaseTypes.Broadcast
import tv.velvatra.lib.databaseTypes.ChatUser
import tv.velvatra.lib.databaseTypes.CurrentUser
import tv.velvatra.lib.databaseTypes.Event
import tv.velvatra.lib.databaseTypes.LocalWowzaConfig
import tv.velvatra.lib.databaseTypes.LocationData
import tv.velvatra.lib.databaseTypes.StreamingServer
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * The constructor is private, so getInstance is the only way to get the shared instance.
 */
class FirebaseUtil private constructor(val context: Context) {

    /**
     * Chat message kinds; typeValue is the string stored in each message's "type" field.
     */
    enum class ChatType(val typeValue: String) {
        TEXT_MESSAGE("message"),
        VIDEO_UPLOADED("upload");

        /**
         * Returns the stored string rather than the constant name, so templates and concatenation
         * produce "message" or "upload".
         */
        override fun toString(): String {
            return typeValue
        }

        companion object {
            @JvmStatic
            fun getEnumByValue(typeValue: String?): ChatType {
                // Null and empty input both reach this branch. For null, the safe call yields
                // null, which is not false; for "", isEmpty() is true. Both map to TEXT_MESSAGE.
                if (typeValue?.isEmpty() != false) {
                    return TEXT_MESSAGE
                }

                // Unknown values such as "video" fall back to TEXT_MESSAGE instead of throwing, so
                // the result is never null.
                return when(typeValue) {
                    TEXT_MESSAGE.typeValue -> TEXT_MESSAGE
                    VIDEO_UPLOADED.typeValue -> VIDEO_UPLOADED
                    else -> TEXT_MESSAGE
                }
            }
        }
    }

    companion object {

        const val TAG = "FirebaseUtil"

        /**
         * Lazily created single instance; it is read and written only inside the synchronized
         * getInstance.
         */
        private var instance: FirebaseUtil? = null

        @Synchronized
        @JvmStatic
        fun getInstance(context: Context): FirebaseUtil {
            // The first caller's context decides the instance, and later calls ignore their
            // argument. applicationContext is stored so the instance does not keep an Activity
            // alive.
            return instance ?: FirebaseUtil(context.applicationContext).also {
                instance = it
            }
        }
    }

    /** events **/
    private fun createEvent(reporterId: String, event: Event, iEventCreatorCallback: IEventCreatorCallback?) {
        // Generates a new push key under events; the !! throws if push() returns no key.
        val event_id: String = getEventId()!!
        val eventsRef = firebaseDatabase.child("events")
        // The event is written unconditionally, before the affiliate check. An event with no
        // affiliate id is stored but gets no reporter links, no GeoFire entry and no callback.
        eventsRef.child(event_id).setValue(event)
        val reporters: MutableMap<String, Any?> = HashMap()
        // True only for a non-null, non-empty affiliateId.
        if(event.affiliateId?.isNotEmpty() == true) {
            // Anonymous reporters get no users/{id}/events entry in the Realtime Database. The
            // Firestore reporter document below is still written for them.
            if (!isCurrentReporterAnonymous()) {
                val reporterRef = firebaseDatabase.child("users")
                reporterRef.child(reporterId).child("events").child(event_id).setValue(true)
            }
            // Stored as the nested map {events: {eventId: true}}, so the merge adds this key
            // beside existing events instead of replacing the whole map.
            reporters["events"] = hashMapOf(event_id to true)
            // Does nothing when currentReporterDocumentRef is null, that is, when there is no
            // affiliate id or no signed-in user.
            currentReporterDocumentRef?.set(reporters, SetOptions.merge())
            val geoFire = GeoFire(firebaseDatabase.child("geofireActiveEvents"))
            // Indexes the event's coordinates under geofireActiveEvents, keyed by event id.
            // eventCreatedSuccess fires only after this write completes without error, so success
            // means the event can be found by location.
            geoFire.setLocation(event_id, GeoLocation(event.location.lat, event.location.lng))
            { _, error ->
                if (error != null) {
                    Log.d("FirebaseUtil", "onComplete: " + error.message)
                }
                else iEventCreatorCallback?.eventCreatedSuccess(event_id)
            }
        }
    }

    /**
     * Records the invitation in two places: on the passed user object in memory and in Firestore
     * under the reporter's privateEvents subcollection.
     */
    fun addPrivateEventToUser(user: CurrentUser, eventId: String) {
        // Throws when no user is signed in, even though the id is used only for logging.
        val userId = currentUser?.uid!!
        SnappLog.log("FirebaseUtil: addPrivateEventToUser-> starting point, userId $userId eventId $eventId")
        // Mutates the caller's CurrentUser. A missing map is created and assigned back, so later
        // reads of privateEvents see the new entry.
        var events = user.privateEvents
        if (events == null) {
            events = HashMap()
        }
        events[eventId] = true
        user.privateEvents = events
        // The merge keeps any other fields of an existing privateEvents document.
        val eventFirestore = hashMapOf("invited" to true)
        // When currentReporterDocumentRef is null, the whole chain is skipped silently, including
        // both log listeners.
        currentReporterDocumentRef
            ?.collection("privateEvents")
            ?.document(eventId)
            ?.set(eventFirestore, SetOptions.merge())
            ?.addOnSuccessListener {
                SnappLog.log("FirebaseUtil-> addPrivateEventToUser-> SUCCESS")
            }
            ?.addOnFailureListener {
                SnappLog.log("FirebaseUtil-> addPrivateEventToUser-> error: ${it.message}")
            }
    }

    /**
     * push() creates a new, chronologically ordered key on the client without a network round
     * trip; nothing is written at this path.
     */
    private fun getEventId(): String? {
        return firebaseDatabase.child("events").push().key
    }

    /**
     * Reads events/{eventId} once; the passed listener decides what existence means. Both
     * arguments must be non-null or !! throws.
     */
    fun isCurrentEventExist(eventId: String?, valueEventListener: ValueEventListener?) {
        firebaseDatabase.child("events").child(eventId!!).addListenerForSingleValueEvent(valueEventListener!!)
    }

    /**
     * Performs the same single read of events/{eventId} as isCurrentEventExist; the caller's
     * listener judges privacy from the snapshot.
     */
    fun isEventPrivate(eventId: String?, valueEvent: ValueEventListener?) {
        firebaseDatabase.child("events").child(eventId!!).addListenerForSingleValueEvent(valueEvent!!)
    }

    /**
     * Links a broadcast under the event as a true flag; setValue(true) replaces whatever was
     * stored at that child.
     */
    fun addBroadcastToEvent(eventId: String?, broadcastId: String?) {
        firebaseDatabase.child("events").child(eventId!!).child("broadcasts").child(broadcastId!!).setValue(true)
    }

    /**
     * Writes only the isOver child, which turns the broadcast entry into the map {isOver: true}
     * and replaces a plain true written by addBroadcastToEvent.
     */
    fun addUploadedBroadcastToEvent(eventId: String?, broadcastId: String?) {
        firebaseDatabase.child("events").child(eventId!!).child("broadcasts").child(broadcastId!!).child("isOver").setValue(true)
    }

    /**
     * Returns the same listener instance. The caller must keep it and pass it to
     * removeEventListener with the same eventId to stop updates.
     */
    fun eventListener(eventId: String?, valueEventListener: ValueEventListener?): ValueEventListener {
        return firebaseDatabase.child("events").child(eventId!!).addValueEventListener(valueEventListener!!)
    }

    /**
     * Needs the exact listener instance that was registered for this eventId.
     */
    fun removeEventListener(eventId: String?, valueEventListener: ValueEventListener?) {
        firebaseDatabase.child("events").child(eventId!!).removeEventListener(valueEventListener!!)
    }
    /** end events **/

    /** broadcasts **/
    @Suppress("UNCHECKED_CAST")
    private fun simpleIncrementTransaction(): Transaction.Handler {
        // Adds 1 to a numeric counter, or starts it at 1 when the node is empty. Firebase may
        // rerun doTransaction with fresh data on contention, so concurrent increments are not
        // lost.
        return object : Transaction.Handler {
            override fun doTransaction(data: MutableData): Transaction.Result {
                return if (data.value != null) {
                    // Expects stored counts to deserialize as Long; any other value type at the
                    // node throws ClassCastException here.
                    var value = data.value as Long
                    value += 1
                    data.value = value
                    Transaction.success(data)
                } else {
                    // Missing node: the first message writes 1, a later message reads 1 and writes
                    // 2.
                    data.value = 1
                    Transaction.success(data)
                }
            }

            /**
             * Completion is ignored, so a failed increment is reported to no one.
             */
            override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {}
        }
    }

    /**
     * Appends a task holding eventId, broadcastId and broadcastDuration under a new push key in
     * the tasks list. Nothing here waits for the write or reads the task back.
     */
    fun queueBroadcastHandlerService(eventId: String, broadcastId: String, duration: Long) {
        val task: MutableMap<String, Any> = HashMap()
        // The local copy resolves the database reference once for this method instead of on each
        // use of the getter.
        val firebaseDatabase = firebaseDatabase
        val queuesRef = firebaseDatabase.child("queues").child("handelEndedBroadcast").child("tasks")
        task["eventId"] = eventId
        task["broadcastId"] = broadcastId
        task["broadcastDuration"] = duration
        // The key is taken first so the whole task map is written with a single setValue at a
        // known child.
        val addTaskId = queuesRef.push().key!!
        queuesRef.child(addTaskId).setValue(task)
    }

    /**
     * Stores the flag directly as the value of the node for this id; broadcastId must be non-null.
     */
    fun setBroadcastIsOver(broadcastId: String?, isOver: Boolean) {
        firebaseDatabase.child("broadcast").child(broadcastId!!).setValue(isOver)
    }

    /**
     * Keeps the flag in step in two places: the broadcast record and the event's link to it. A
     * null broadcastId makes the call do nothing. A null eventId with a non-null broadcastId
     * throws after the first write has been issued.
     */
    fun setBroadcastIsOver(broadcastId: String?, eventId: String?, isOver: Boolean) {
        if(broadcastId != null) {
            firebaseDatabase.child("broadcasts").child(broadcastId).child("isOver").setValue(isOver)
            firebaseDatabase.child("events").child(eventId!!).child("broadcasts").child(broadcastId).child("isOver").setValue(isOver)
        }
    }

    /**
     * Builds a live Broadcast record and writes it at broadcasts/{broadcastId}, replacing any
     * existing data there.
     */
    fun createBroadcast(eventId: String?, broadcastId: String?,
                                            config: WZBroadcastConfig?, location: String?,
                                            localWowzaConfig: StreamingServer?) {
        val broadcast = Broadcast()
        broadcast.source = "app"
        broadcast.platform = "android"
        broadcast.eventId = eventId
        // New live broadcasts start with isOver false; setBroadcastIsOver changes it later.
        broadcast.setIsOver(false)
        broadcast.reporterId = currentReporterUid
        broadcast.affiliateId = VelvatraSDK.getAffiliateId(context)
        broadcast.sdkVersion = "1.4.82"

        // Name and photo are attached for non-anonymous users and for anonymous users that prefs
        // mark as registered. With nobody signed in, isCurrentReporterAnonymous is false, so they
        // are attached then too.
        if (!isCurrentReporterAnonymous() || isCurrentReporterRegister()) {
            broadcast.screen_name = currentReporterName
            broadcast.profile_img_url = currentUserPhotoUrl
        }

        if(location != null) {
            broadcast.location = location
        }

        /** region **/
        var mainViewingUrl: String? = null
        var secondaryViewingUrl: String? = null
        // With a viewing server in the local config, both URLs are built from it: the main one at
        // UNIDENTEFIED quality and the low-quality one at p360. A null config leaves both URLs
        // null.
        if(localWowzaConfig != null && localWowzaConfig.viewingServer != null) {
            if(config != null) {
                mainViewingUrl = Utils.hlsUrlFromBroadcastConfig(localWowzaConfig.viewingServer, config,
                    Broadcast.Quality.UNIDENTEFIED)
            }
            broadcast.stream_url = mainViewingUrl
            if(config != null) {
                secondaryViewingUrl = Utils.hlsUrlFromBroadcastConfig(localWowzaConfig.viewingServer, config,
                    Broadcast.Quality.p360)
            }
            broadcast.stream_url_LQ = secondaryViewingUrl

            // region and streamingServer overwrite the Broadcast defaults only when the config
            // supplies them.
            if(localWowzaConfig.region != null) {
                broadcast.region = localWowzaConfig.region
            }
            if(localWowzaConfig.streamingServer != null) {
                broadcast.streamingServer = localWowzaConfig.streamingServer
            }
        }
        else {
            // Without a configured viewing server, both URLs are built from the fixed host given
            // here. region, streamingServer and viewingServer keep their defaults in this case.
            broadcast.stream_url = if(config != null) {
                Utils.hlsUrlFromBroadcastConfig("https://eu.streaming.example", config,
                    Broadcast.Quality.UNIDENTEFIED)
            } else null
            broadcast.stream_url_LQ = if(config != null) {
                Utils.hlsUrlFromBroadcastConfig("https://eu.streaming.example", config,
                    Broadcast.Quality.p360)
            } else null
        }
        // Uses the same condition as the branch above, so viewingServer is recorded exactly when
        // it was used to build the URLs.
        if(localWowzaConfig != null && localWowzaConfig.viewingServer != null) {
            broadcast.viewingServer = localWowzaConfig.viewingServer
        }
        /** end region **/

        broadcast.setTimestamp(ServerValue.TIMESTAMP)
        // The ServerValue.TIMESTAMP set just above is a placeholder that the server replaces with
        // its own time at write. setValue overwrites the whole node, and broadcastId must be
        // non-null.
        firebaseDatabase.child("broadcasts").child(broadcastId!!).setValue(broadcast)
        SnappLog.log("FirebaseUtil-> createBroadcast - >  broadcastId: $broadcastId broadcast: $broadcast")
    }

    /**
     * Creates a record for a finished upload: isOver is true from the start and no stream URLs are
     * set.
     */
    fun createUploadedBroadcast(eventId: String?, broadcastId: String?, location: String?) {
        val broadcast = Broadcast()
        broadcast.eventId = eventId
        broadcast.source = "app"
        broadcast.platform = "android"
        broadcast.uploaded = true
        broadcast.setIsOver(true)
        broadcast.stream_url = null
        broadcast.stream_url_LQ = null
        broadcast.affiliateId = VelvatraSDK.getAffiliateId(context)
        broadcast.reporterId = currentReporterUid
        broadcast.sdkVersion = "1.4.82"
        // Unlike createBroadcast, the registered flag is not checked here, so anonymous users
        // never get a name or photo on uploads.
        if(!isCurrentReporterAnonymous()) {
            broadcast.screen_name = currentReporterName
            broadcast.profile_img_url = currentUserPhotoUrl
        }
        // Empty location strings are skipped, leaving the default.
        if(location != null && location.isNotEmpty()) {
            broadcast.location = location
        }
        broadcast.setTimestamp(ServerValue.TIMESTAMP)
        // updateChildren merges the map's keys into the node instead of replacing it, so existing
        // fields for this broadcastId that the map does not carry are kept.
        firebaseDatabase.child("broadcasts").child(broadcastId!!).updateChildren(broadcast.toMap())
    }

    /**
     * Images go to Firestore under affiliates/{affiliateId}/images rather than to the Realtime
     * Database, so without an affiliate id the call ends with nothing written.
     */
    fun createUploadedImage(eventId: String?, imageId: String?, location: String?) {
        val affiliateId = VelvatraSDK.getAffiliateId(context)
        // Uses the same null-or-empty test as getEnumByValue: both null and "" return early.
        if(affiliateId?.isEmpty() != false) {
            return
        }
        val image = Broadcast()
        image.eventId = eventId
        image.source = "app"
        image.platform = "android"
        image.uploaded = true
        image.stream_url = null
        image.affiliateId = affiliateId
        image.reporterId = currentReporterUid
        image.sdkVersion = "1.4.82"
        if(!isCurrentReporterAnonymous()) {
            image.screen_name = currentReporterName
            image.profile_img_url = currentUserPhotoUrl
        }
        if(location != null && location.isNotEmpty()) {
            image.location = location
        }
        // A Firestore server timestamp, the counterpart of the ServerValue.TIMESTAMP used for
        // Realtime Database broadcasts.
        image.setTimestampFirestore(FieldValue.serverTimestamp())
        val firestoreRef = getFireStoreDb().collection("affiliates")
            .document(affiliateId)
            .collection("images")
        // set without merge replaces any existing image document with this id.
        firestoreRef.document(imageId!!).set(image.toMap())
    }

    /**
     * Calls the listener on every change to the broadcast node until removeBroadcastListener is
     * called with the same id and instance.
     */
    fun broadcastListener(broadcastId: String?, valueEventListener: ValueEventListener?): ValueEventListener {
        return firebaseDatabase.child("broadcasts").child(broadcastId!!).addValueEventListener(valueEventListener!!)
    }

    fun removeBroadcastListener(broadcastId: String?, valueEventListener: ValueEventListener?) {
        firebaseDatabase.child("broadcasts").child(broadcastId!!).removeEventListener(valueEventListener!!)
    }

    /**
     * Stores connectionQuality.toString() as text; if either argument is null, nothing is written.
     */
    fun setBroadcastConnectionQuality(broadcastId: String?, connectionQuality: ConnectionQuality?) {
        if(broadcastId != null && connectionQuality != null) {
            firebaseDatabase.child("broadcasts").child(broadcastId).child("connectionQuality")
                .setValue(connectionQuality.toString())
        }
    }

    /**
     * Each read generates a fresh push key and writes nothing, so two reads give two different
     * ids. Read it once and keep the result.
     */
    val broadcastId: String?
        get() = firebaseDatabase.child("broadcasts").push().key

    /** end broadcasts **/

    /** chats **/
    @JvmOverloads
    fun createChatMessage(eventId: String?, chatMessage: String?, sender: ChatUser?, chatType: ChatType = ChatType.TEXT_MESSAGE) {
        // All three values must be non-null and both strings non-empty, or nothing is written.
        // @JvmOverloads lets Java callers omit chatType, which then defaults to TEXT_MESSAGE.
        if(eventId != null && chatMessage != null && sender != null && eventId.isNotEmpty() && chatMessage.isNotEmpty()) {
            // The key is generated under the event node, but the message is written one level
            // deeper, under the sender's uid. The !! on the affiliate id throws when none is set.
            val messageId = firebaseDatabase.child("eventMessages").child(VelvatraSDK.getAffiliateId(context)!!)
                .child(eventId).push().key
            val message = HashMap<String, Any?>()
            message["id"] = messageId
            message["text"] = chatMessage
            // The ChatUser object is serialized by the database client along with the rest of the
            // map.
            message["sender"] = sender
            message["timestamp"] = ServerValue.TIMESTAMP
            message["type"] = chatType.typeValue
            // Messages are split per reporter:
            // eventMessages/{affiliateId}/{eventId}/{reporterUid}.
            val chatRef = firebaseDatabase.child("eventMessages").child(VelvatraSDK.getAffiliateId(context)!!)
                .child(eventId).child(currentReporterUid)
            chatRef.child(messageId!!).setValue(message)

            // Two counters rise with each message: one for the reporter's thread and one for the
            // whole event. Each runs its own transaction, so the two are not updated atomically
            // together.
            firebaseDatabase.child("eventMessages").child(VelvatraSDK.getAffiliateId(context)!!)
                .child(eventId).child(currentReporterUid).child("unreadMessages")
                .runTransaction(simpleIncrementTransaction())
            firebaseDatabase.child("eventMessages").child(VelvatraSDK.getAffiliateId(context)!!)
                .child(eventId).child("unreadMessages")
                .runTransaction(simpleIncrementTransaction())
        }
    }

    /**
     * Listens only to the current reporter's thread, keyed by the uid at call time. The
     * unreadMessages counter lives in the same node, so the listener also receives it as a child.
     */
    fun setEventMessagesListener(eventId: String?, affiliateId: String, childEventListener: ChildEventListener?) {
        firebaseDatabase.child("eventMessages").child(affiliateId).child(eventId!!).child(currentReporterUid).addChildEventListener(childEventListener!!)
    }

    /**
     * Must be called with the same ids, listener and signed-in user as setEventMessagesListener,
     * or the path will not match.
     */
    fun removeEventMessagesListener(eventId: String?, affiliateId: String, childEventListener: ChildEventListener?) {
        firebaseDatabase.child("eventMessages").child(affiliateId).child(eventId!!).child(currentReporterUid).removeEventListener(childEventListener!!)
    }
    /** end chats **/

    /** affiliate **/
    fun getAffiliate(name: String?, id: String?, valueEventListener: ValueEventListener?) {
        // Matches by signUpCode by default; a non-null id replaces that query with a key lookup.
        // The listener stays attached, and no handle is returned to remove it.
        var query: Query = firebaseDatabase.child("affiliates").orderByChild("signUpCode").equalTo(name)
        if (id != null) {
            query = firebaseDatabase.child("affiliates").orderByKey().equalTo(id)
        }
        query.addValueEventListener(valueEventListener!!)
    }

    /**
     * Resolves a sign-up code to an affiliate and stores its id, name and logo URL for the SDK.
     */
    fun getAffiliateIdAndName(signUpCode: String?, callback: IAffiliateDataCallback) {
        firebaseDatabase.child("affiliates").orderByChild("signUpCode")
            .equalTo(signUpCode).limitToFirst(1).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // limitToFirst(1) means the loop visits at most one child.
                    if (dataSnapshot.exists()) {
                        var affiliate: Affiliate? = null
                        for (ds in dataSnapshot.children) {
                            try {
                                affiliate = ds.getValue(Affiliate::class.java)
                                if (affiliate != null) {
                                    val affiliateIdFrmDb = ds.key
                                    // The id is not part of the stored affiliate record, so it is
                                    // taken from the snapshot key.
                                    affiliate.id = affiliateIdFrmDb ?: ""
                                }
                            } catch (e: Exception) {
                                callback.onFailure()
                            }
                        }
                        // onSuccess runs after the id is stored but before the name and logo are
                        // stored, so code in onSuccess that reads them may see old values.
                        if (affiliate != null && affiliate.id.isNotEmpty()) {
                            VelvatraSDKInternal.setAffiliateId(affiliate.id)
                            callback.onSuccess()
                            if (affiliate.name != null && affiliate.name!!.isNotEmpty()) {
                                VelvatraSDKInternal.setAffiliateName(affiliate.name)
                            }
                            if(affiliate.logoUrl != null && affiliate.logoUrl!!.isNotEmpty()) {
                                getPrefsProvider().putAffiliateLogoUrl(affiliate.logoUrl)
                            }
                        }
                    } else {
                        // No affiliate has that sign-up code.
                        callback.onFailure()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Loads an affiliate by key and stores its id, name, logo URL and sign-up code before handing
     * it to the callback.
     */
    fun getAffiliateById(affiliateId: String?, callback: IAffiliateCallback) {
        SnappLog.log("FirebaseUtil-> getAffiliateById-> affiliateId: $affiliateId")
        // A null or empty id fails at once, without a query.
        if(affiliateId == null || affiliateId.isEmpty()) {
            callback.onFailure()
            return
        }
        val query = firebaseDatabase.child("affiliates")
            .orderByKey()
            .equalTo(affiliateId)
            .limitToFirst(1)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    try {
                        for (ds in dataSnapshot.children) {
                            val affiliate = ds.getValue(Affiliate::class.java)
                            if (affiliate != null) {
                                affiliate.id = ds.key ?: ""
                                VelvatraSDKInternal.setAffiliateId(affiliate.id)
                                // Unlike getAffiliateIdAndName, name, logo URL and code are stored
                                // even when null or empty.
                                VelvatraSDKInternal.setAffiliateName(affiliate.name)
                                getPrefsProvider().putAffiliateLogoUrl(affiliate.logoUrl)
                                getPrefsProvider().putAffiliateCode(affiliate.signUpCode)

                                // Called once per child, and limitToFirst(1) allows at most one
                                // child.
                                callback.onSuccess(affiliate)
                            }
                            else {
                                callback.onFailure()
                            }
                        }
                    }
                    catch (e: Exception) {
                        // A deserialization error, or an exception from any call in the loop
                        // including the callback's onSuccess, ends in onFailure.
                        SnappLog.log("FirebaseUtil-> getAffiliateById-> TRY/CATCH ERROR: ${e.message}")
                        callback.onFailure()
                    }
                }
                else {
                    SnappLog.log("FirebaseUtil-> getAffiliateById-> ERROR: NOT EXIST")
                    callback.onFailure()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                SnappLog.log("FirebaseUtil-> getAffiliateById-> ERROR: ${databaseError.message}")
                callback.onFailure()
            }
        })
    }
    /** end affiliate **/

    /**
     *   Start Reporter
     */
    fun getLoginProvider(): String? {
        // Reads through a new PrefsProvider on each call, like the reporter getters below.
        return getPrefsProvider().loginProvider
    }
    val currentUserPhotoUrl: String?
        get() = getPrefsProvider().currentUserPhotoUrl
    val currentReporterName: String?
        get() = getPrefsProvider().currentReporterName
    /**
     * The user of the SDK's own FirebaseAuth; null when nobody is signed in.
     */
    val currentUser: FirebaseUser?
        get() = getFirebaseAuth().currentUser
    /**
     * Never null: falls back to "" when nobody is signed in, and that empty string then goes into
     * every path built from it.
     */
    val currentReporterUid: String get() {
        return currentUser?.uid ?: ""
    }

    private fun isCurrentReporterAnonymous(): Boolean {
        // False both for signed-in non-anonymous users and when nobody is signed in.
        return currentUser?.isAnonymous == true
    }

    private fun isCurrentReporterRegister(): Boolean {
        return getPrefsProvider().currentReporterIsRegister
    }

    fun isGuestReporter() = getPrefsProvider().isGuestReporter
    /**
     * The Firestore document affiliates/{affiliateId}/reporters/{uid}. It is null when the
     * affiliate id is null or empty or nobody is signed in, which turns every ?.-chained call on
     * it into a no-op.
     */
    val currentReporterDocumentRef: DocumentReference? get() {
        val affiliateId = VelvatraSDK.getAffiliateId(context)
        if(affiliateId?.isEmpty() != false) {
            return null
        }

        val reporterId = currentUser?.uid ?: return null
        return getFireStoreDb()
            .collection("affiliates")
            .document(affiliateId)
            .collection("reporters")
            .document(reporterId)
    }

    private fun getFirebaseAuth(): FirebaseAuth {
        // Auth is taken from FirebaseInstanceSingleton, the same holder that supplies the app
        // behind both databases.
        return FirebaseInstanceSingleton.getInstance(context).firebaseAuth
    }
    /**
     *   End Reporter
     */


    val firebaseDatabase: DatabaseReference get() {
        // The root reference of the Realtime Database for that app; every Realtime Database path
        // in this class is built from it.
        return FirebaseDatabase.getInstance(getVelvatraFirebase()).getReference()
    }

    fun getFireStoreDb(): FirebaseFirestore {
        // Firestore for the same FirebaseApp as firebaseDatabase, so both databases use one app's
        // configuration and sign-in.
        return Firebase.firestore(getVelvatraFirebase())
    }

    private fun getVelvatraFirebase(): FirebaseApp {
        return FirebaseInstanceSingleton.getInstance(context).app
    }


    suspend fun getApiKeys(): Map<String, Any> {
        // Suspends until the apiKeys/googleMaps document is fetched; await throws if the read
        // fails.
        val doc = getFireStoreDb().collection("apiKeys").document("googleMaps").get().await()
        SnappLog.log("FirebaseUtil-> getApiKeys-> keys: ${doc.data}")
        // The !! throws when the document does not exist.
        return doc.data!!
    }

    /**
     * A one-way flag: setIsAffiliateApp sets it to true and no method here clears it.
     */
    var isAffiliateApp = false
    fun setIsAffiliateApp() {
        isAffiliateApp = true
    }

    /** events helper **/
    fun createAffiliateEvent(latLng: LatLng?, isOnlyVideos: Boolean, eventName: String?, affiliateIdArg: String?,
                             iEventCreatorCallback: IEventCreatorCallback?) {
        /** default location (user location) **/
        val locationData = LocationData()
        // The default location is the last location stored in prefs, and the location's full name
        // holds affiliateIdArg.
        locationData.lat = getPrefsProvider().locationLat.toDouble()
        locationData.lng = getPrefsProvider().locationLng.toDouble()
        locationData.setFullName(affiliateIdArg)

        // A given LatLng overrides the stored location and clears the full name.
        if(latLng != null) {
            locationData.lat = latLng.latitude
            locationData.lng = latLng.longitude
            locationData.setFullName("")
        }

        // The event's affiliateId comes from the SDK setting, not from affiliateIdArg, which only
        // ends up as the location name.
        val affiliateId = VelvatraSDK.getAffiliateId(context)

        // Arguments are positional for Event's constructor. The reporter uid is passed twice, and
        // System.currentTimeMillis() is client time, not a server timestamp.
        val event = Event(
            affiliateId,
            getPrefsProvider().currentUserPhotoUrl,
            "",
            true,
            false,
            false,
            false,
            isOnlyVideos,
            true,
            eventName,
            System.currentTimeMillis(),
            locationData,
            currentReporterUid,
            currentReporterUid
        )
        // createEvent writes the event, adds the reporter and GeoFire links, and calls the
        // callback.
        createEvent(currentReporterUid, event, iEventCreatorCallback)
    }

    fun getPrefsProvider(): PrefsProvider {
        // A new PrefsProvider on each call; nothing is cached here.
        return PrefsProvider(context)
    }
    /** end events helper **/

    /* remote config */
    val remoteConfigToSP: Unit
        get() = firebaseDatabase.child("wowzaConfig").addListenerForSingleValueEvent(object: ValueEventListener {
            // The getter's type is Unit. Each read of remoteConfigToSP starts one read of
            // wowzaConfig and returns at once; prefs are updated later, when the data arrives.
            override fun onDataChange(snapshot: DataSnapshot) {
                if(snapshot.exists()) {
                    try {
                        // Mapping failures are logged and the stored config is left as it was.
                        val config = snapshot.getValue(LocalWowzaConfig::class.java)
                        if(config != null) {
                            getPrefsProvider().putWowzaConfig(config)
                        }
                    }
                    catch (e: Exception) {
                        Log.w(TAG, "onDataChange: ", e)
                    }
                }
            }

            // Cancelled reads are ignored, so the previous config stays in prefs.
            override fun onCancelled(error: DatabaseError) {

            }
        })

    /**
     * Notifications Manager
     */
    fun enableNotifications() {
        // Stores the local preference and writes notificationsDisabled = false to the reporter
        // document; the two values are always inverses.
        getPrefsProvider().setNotificationEnabled(true)
        setNotificationStatus(false)
    }

    fun disableNotifications() {
        // Mirrors enableNotifications: the local flag becomes false and notificationsDisabled
        // becomes true.
        getPrefsProvider().setNotificationEnabled(false)
        setNotificationStatus(true)
    }

    interface INotificationStatus {
        /**
         * Callback for getNotificationStatus; isDisabled reflects the notificationsDisabled field.
         */
        fun status(isDisabled: Boolean)
    }

    fun getNotificationStatus(onCompleteListener: INotificationStatus?) {
        val docRef = currentReporterDocumentRef
        // Without an affiliate or a signed-in user, the status is reported as not disabled.
        if (docRef == null) {
            onCompleteListener?.status(false)
            return
        }

        docRef.get()
            ?.addOnSuccessListener { document ->
                val isNotificationsDisabled = document.get("notificationsDisabled")
                // A missing field or a non-Boolean value also counts as not disabled, and so does
                // a failed read below.
                if (isNotificationsDisabled is Boolean) onCompleteListener?.status(isNotificationsDisabled)
                else onCompleteListener?.status(false)
            }
            ?.addOnFailureListener {
                onCompleteListener?.status(false)
            }
    }

    fun setNotificationStatus(isDisabled: Boolean) {
        // update fails when the reporter document does not exist, unlike the merging set used
        // elsewhere; the result is not observed.
        currentReporterDocumentRef?.update("notificationsDisabled", isDisabled)
    }
    /** end Notifications Manager **/

    /** geo fire **/
    fun removeCurrentGeoFireLocation() {
        // Removes the reporter's entry under geofire, keyed by uid. This node is separate from the
        // geofireActiveEvents node used for events.
        val geoFire = GeoFire(firebaseDatabase.child("geofire"))
        geoFire.removeLocation(currentReporterUid) { key, error ->
            Log.d("TAG_SNAP", "onComplete:  $key")
            // Errors are only logged; the caller is not told.
            if(error != null && error.message != null) {
                Log.d("TAG_SNAP", "onComplete:  " + key + error.message)
            }
        }
    }
    /** end geo fire **/
}
