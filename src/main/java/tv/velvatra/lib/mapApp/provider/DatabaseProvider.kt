/*
 * Connects the map, login, settings and notification interactors to Firebase. The Realtime
 * Database supplies chat messages, affiliate checks and events, Firestore supplies the current
 * reporter and their private event keys, and GeoFire finds event keys near a position. Events come
 * from three sources: a GeoFire radius query, the affiliate's global event list and the reporter's
 * privateEvents collection. Each source passes every key to getEventByKey, which attaches one
 * value listener per event reference and filters by privacy and affiliate before calling back.
 * getGeofireActiveEvents first clears eventListenersMap, so event listeners opened earlier by
 * getGlobalEvents are dropped, while its child listener stays attached.
 */
package tv.velvatra.lib.mapApp.provider

import android.content.Context
import android.content.Intent
import android.util.Log
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import com.firebase.geofire.GeoQuery
import com.firebase.geofire.GeoQueryEventListener
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import javax.inject.Inject
import javax.inject.Singleton
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.callbacks.IUploadCallback
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.databaseTypes.ChatUser
import tv.velvatra.lib.databaseTypes.CurrentUser
import tv.velvatra.lib.databaseTypes.Event
import tv.velvatra.lib.databaseTypes.EventChatMessage
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.mapApp.interactors.affiliateLogin.IAffiliateLoginInteractorCallback
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback
import tv.velvatra.lib.mapApp.interactors.notifications.INotificationsInteractorCallback
import tv.velvatra.lib.mapApp.interactors.settings.ISettingsInteractorCallback
import tv.velvatra.lib.services.UploadingMediaService
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.lib.util.GeneralMethods
import tv.velvatra.lib.util.UploadProgressSingleton
import tv.velvatra.stream.firebase.extensions.ExtensionsKt.isValidString
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * One injected instance is shared, so the listener fields below are shared by every caller, and a
 * second query of the same kind replaces the first for all of them.
 */
@Singleton
class DatabaseProvider @Inject constructor(var context: Context) : IDatabaseProvider {
    /**
     * Set once a success or error has been reported, so the matching loop and the fallback after
     * it never both report within one onDataChange.
     */
    private var isCallbackSent = false
    private var keyEnteredCount = 0

    // Event references currently observed, so their listeners can be detached later
    private val eventListenersMap: MutableMap<DatabaseReference, ValueEventListener> = LinkedHashMap()

    // Chat reference and listener currently observed, replaced when a chat is opened again
    private var chatMessagesReference: DatabaseReference? = null
    private var chatMessagesListener: ChildEventListener? = null

    // Geo query currently observed, replaced on each getGeofireActiveEvents call
    private var activeGeoQuery: GeoQuery? = null

    // Global-events reference and listener currently observed, replaced on each getGlobalEvents call
    private var globalEventsReference: DatabaseReference? = null
    private var globalEventsListener: ChildEventListener? = null

    /**
     * callback must be non-null, and the name is taken from FirebaseUtil with no database read
     * here.
     */
    override fun getUserNameAndRole(callback: ISettingsInteractorCallback?) {
        callback!!.onGetUserNameAndRole(FirebaseUtil.getInstance(context).currentReporterName)
    }

    override fun getAvatarImg(callback: ISettingsInteractorCallback?) {
        callback!!.onGetAvatarImg(FirebaseUtil.getInstance(context).currentUserPhotoUrl)
    }

    override fun getChatMessages(
        callback: IMapsInteractorCallback?,
        eventValue: String?,
        userID: String?
    ) {
        // This list lives as long as the listener and grows with each accepted message, and every
        // callback receives the whole list so far rather than only the new message.
        val chatEventMessages = ArrayList<EventChatMessage>()
        val firebaseDatabase = FirebaseUtil.getInstance(context).firebaseDatabase
        // The listener is stored and the previous one is detached, so only the most recently
        // opened chat keeps delivering messages.
        val chatReference = firebaseDatabase.child(EVENT_MESSAGES).child(VelvatraSDK.getAffiliateId()!!).child(eventValue!!).child(userID!!)
        chatMessagesReference?.let { ref -> chatMessagesListener?.let { ref.removeEventListener(it) } }
        chatMessagesReference = chatReference
        // onChildAdded fires once for each stored child in key order and then for each new one, so
        // the first callbacks replay the chat history.
        chatMessagesListener = chatReference.addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                    if (dataSnapshot.exists()) {
                        try {
                            val eventChatMessage: EventChatMessage? = dataSnapshot.getValue(
                                EventChatMessage::class.java
                            )
                            if (eventChatMessage != null) {
                                // Text messages with empty text are skipped and video chat
                                // messages are kept whatever their text; a skipped or null message
                                // still triggers onGetMessages with the unchanged list.
                                if (!eventChatMessage.isVideoChatMessage) {
                                    if (eventChatMessage.text.isNotEmpty()) {
                                        chatEventMessages.add(eventChatMessage)
                                    }
                                } else {
                                    chatEventMessages.add(eventChatMessage)
                                }
                            }
                            callback!!.onGetMessages(chatEventMessages)
                        } catch (ex: Exception) {
                            // A message that fails to decode is only logged and left out of the
                            // list.
                            Log.d(TAG, "getChatMessages: error" + ex.localizedMessage)
                        }
                    }
                }

                // Edits, deletions, moves and cancellation are ignored, so the delivered list only
                // ever grows.
                override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
                override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
                override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    override fun addChatMessage(message: String?, eventId: String?, reporter: ChatUser?) {
        FirebaseUtil.getInstance(context).createChatMessage(eventId, message, reporter)
    }

    override fun checkAffiliateCode(
        code: String?,
        signUpCode: String?,
        callback: IAffiliateLoginInteractorCallback?
    ) {
        // Without a callback nothing runs, not even the network check.
        callback ?: return

        // Being offline is reported before any query, and isCallbackSent keeps its previous value.
        if (!GeneralMethods.isInternetAvailable(VelvatraSDKInternal.applicationContext)){
            callback.onNoAvailableNetwork()
            return
        }

        isCallbackSent = false
        FirebaseUtil.getInstance(context).getAffiliate(
            code,
            signUpCode,
            object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.exists()) {
                        // Each child is decoded as an Affiliate and accepted only if its stored
                        // signUpCode equals code, the first argument, in which case its database
                        // key becomes its id. Example: child A has signUpCode "x", child B has
                        // "y", and code is "y", so B is reported and A is ignored.
                        for (dataSnapshotChild in dataSnapshot.children) {
                            try {
                                val affiliate = dataSnapshotChild.getValue(
                                    Affiliate::class.java
                                )
                                if (affiliate?.signUpCode != null) {
                                    if (affiliate.signUpCode == code) {
                                        affiliate.id = dataSnapshotChild.key ?: ""
                                        // isCallbackSent is reset at the start of each
                                        // checkAffiliateCode call, so only the first success or
                                        // error of that call is reported.
                                        if (!isCallbackSent) {
                                            Log.d(TAG, "onDataChange: Send data to the callback...")
                                            isCallbackSent = true
                                            callback.onVerificationSuccess(affiliate)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A child that fails to decode is logged and skipped, and the loop
                                // goes on with the rest.
                                Log.d(TAG, "onDataChange: " + e.message)
                                SnappLog.log("DatabaseProvider: checkAffiliateCode-> Error parsing Affiliate class: " + e.message)
                            }
                        }

                        // Reached with the flag still false when no child matched, including when
                        // every child failed to decode, so one onDataChange with data reports at
                        // most one outcome.
                        if(!isCallbackSent){
                            isCallbackSent = true
                            callback.onVerificationError()
                        }
                    } else {
                        // An empty result is always reported as an error, and the flag is not
                        // touched.
                        callback.onVerificationError()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback.onVerificationError()
                }
            })
    }

    override fun getReporter(reporterId: String?, callback: IMapsInteractorCallback?) {
        // Returns early on a null or empty reporterId. Otherwise it reads the current reporter
        // document and passes null when that document is missing or the read fails. It calls back
        // nothing if the reference is null.
        if (reporterId == null || reporterId.isEmpty()) return

        val currentReporterDocumentRef = FirebaseUtil.getInstance(context).currentReporterDocumentRef
        currentReporterDocumentRef?.get()?.addOnSuccessListener { documentSnapshot: DocumentSnapshot ->
            if (documentSnapshot.exists()) {
                val reporter = documentSnapshot.toObject(CurrentUser::class.java)
                callback?.onGetReporter(reporter)
            } else {
                callback?.onGetReporter(null)
            }
        }?.addOnFailureListener {
            callback?.onGetReporter(null)
        }
    }

    override fun createEvent(
        position: LatLng?,
        reporter: CurrentUser?,
        affiliateId: String?,
        public: Boolean,
        title: String?,
        key: String?,
        callback: IMapsInteractorCallback?
    ) {
        VelvatraSDKInternal.createEvent(
            context,
            null,
            public,
            title,
            key
        ) {
            // The created event goes to onEventCreatedSuccess, and with a null callback it is
            // dropped.
            callback?.onEventCreatedSuccess(it)
        }
    }

    override fun uploadVideoToEvent(eventId: String?, callback: IMapsInteractorCallback?) {}

    override fun getEventByKeyOnce(key: String?, callback: IMapsInteractorCallback?) {}

    /**
     * Watches events/<key> and reports the event each time its value changes, so later edits or
     * deactivation also reach the map. A null or empty key, or a null reporter, does nothing.
     */
    private fun getEventByKey(
        key: String?,
        affiliateId: String?,
        reporter: CurrentUser?,
        callback: IMapsInteractorCallback
    ) {
        if (key.isNullOrEmpty()) return
        if (reporter == null) return

        val eventReference = FirebaseUtil.getInstance(context).firebaseDatabase.child(EVENTS).child(key)
        val listener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.exists()) {
                        val event = dataSnapshot.getValue(
                            Event::class.java
                        )
                        // Only active events with a name are shown, so an active event without a
                        // name, or data that decodes to null, yields no callback.
                        if (event != null && event.isActive && event.name != null) {
                            // A private event is shown if its key is in reporter.privateEvents, or
                            // if both reporter ids are valid and equal. Example: privateEvents is
                            // {"e1": true}, key is "e2", and event.reporterId and reporter.id are
                            // both "r1", so it is shown by the second rule.
                            if (event.isPrivate) {
                                val eventReporterId = event.reporterId
                                val reporterId = reporter.id
                                if (reporter.privateEvents?.contains(key) == true) {
                                    event.id = (key)
                                    callback.onGetActiveEventSuccess(event)
                                } else {
                                    if (isValidString(eventReporterId) && isValidString(reporterId)) {
                                        if (reporterId == eventReporterId) {
                                            event.id = (key)
                                            callback.onGetActiveEventSuccess(event)
                                        }
                                    }
                                }
                            } else {
                                // A public event needs both affiliate ids to be valid before
                                // either rule applies, so an invalid id on either side hides it
                                // even when its key is listed privately.
                                if (isValidString(affiliateId) && isValidString(event.affiliateId)) {
                                    if (affiliateId == event.affiliateId || reporter.privateEvents?.contains(key) == true) {
                                        event.id = (key)
                                        callback.onGetActiveEventSuccess(event)
                                    }
                                }
                            }
                        } else {
                            // Deactivation tells the map to remove the key; a snapshot that does
                            // not exist is not reported.
                            if (event != null && !event.isActive) {
                                SnappLog.log("DatabaseProvider-> getEventByKey-> onEventRemoved: $key")
                                callback.onEventRemoved(key)
                            }
                        }
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    callback.onGetActiveEventsError(databaseError.message)
                }
            }
        // A listener is added only once per reference. A key seen again from another source, or
        // from a re-fired privateEvents snapshot, keeps the existing listener, and the listener
        // built above is discarded.
        if (eventListenersMap[eventReference] == null) {
            eventReference.addValueEventListener(listener)
            eventListenersMap[eventReference] = listener
        }
    }

    /**
     * Reads the current reporter's privateEvents collection once. Nothing is called back on
     * failure or when the reference is null.
     */
    private fun getReporterPrivateEvents(callback: OnSuccessListener<QuerySnapshot>) {
        FirebaseUtil.getInstance(context).currentReporterDocumentRef?.collection("privateEvents")
            ?.get()
            ?.addOnSuccessListener(callback)
    }

    /**
     * The live version of the read above. Each snapshot replaces reporter.privateEvents with the
     * document ids and opens event listeners for them, and the returned registration is what stops
     * it.
     */
    private fun listenToReporterPrivateEvents(
        reporter: CurrentUser,
        callback: IMapsInteractorCallback?,
        affiliateId: String?
    ): ListenerRegistration? {

        SnappLog.log("DatabaseProvider-> listenToReporterPrivateEvents-> user-> name: $reporter ")

        return FirebaseUtil.getInstance(context).currentReporterDocumentRef?.collection("privateEvents")
            ?.addSnapshotListener { value, error ->
                if (error != null) {
                    return@addSnapshotListener
                }
                if (value == null) {
                    return@addSnapshotListener
                }

                callback ?: return@addSnapshotListener

                // Document ids become keys mapped to true to match the contains(key) checks in
                // getEventByKey. The reporter is changed in place, so event listeners already
                // registered use the new set the next time they fire.
                val privateEventMap = value.documents.associate { documentSnapshot ->
                    documentSnapshot.id to true
                }

                reporter.apply {
                    this.privateEvents = privateEventMap
                }

                // Keys removed from the collection keep their event listeners until
                // removeAllEventListeners runs.
                value.forEach {
                    getEventByKey(
                        it.id,
                        affiliateId,
                        reporter,
                        callback
                    )
                }

                SnappLog.log("DatabaseProvider-> getReporterPrivateEvents-> name: $privateEventMap ")
            }
    }

    /**
     * handlePrivateEvents removes this registration before starting a new one, so at most one
     * privateEvents listener runs.
     */
    private var reporterPrivateEventsListener: ListenerRegistration? = null

    private fun handlePrivateEvents(
        reporterData: CurrentUser,
        callback: IMapsInteractorCallback?,
        affiliateId: String?
    ) {
        reporterPrivateEventsListener?.remove()
        reporterPrivateEventsListener =
            listenToReporterPrivateEvents(reporterData, callback, affiliateId)
    }

    override fun getGeofireActiveEvents(
        reporter: CurrentUser?,
        position: LatLng?,
        affiliateId: String?,
        callback: IMapsInteractorCallback?
    ) {
        SnappLog.log("DatabaseProvider-> getGeofireActiveEvents-> affiliateId: $affiliateId")

        // Runs before the null checks, so even a call with a null reporter or callback detaches
        // every per-event listener.
        removeAllEventListeners()

        reporter ?: return
        callback ?: return

        // The geo query starts only after this first read, so private keys are known when nearby
        // events are first filtered; the live listener then keeps the set current.
        getReporterPrivateEvents { snapshot ->
            val privateEventMap = snapshot.documents.associate { documentSnapshot ->
                documentSnapshot.id to true
            }

            reporter.apply {
                this.privateEvents = privateEventMap
            }

            handlePrivateEvents(reporter, callback, affiliateId)

            val ref = FirebaseUtil.getInstance(context).firebaseDatabase.child(GEOFIRE_PATH)
            val geoFire = GeoFire(ref)

            val ne = GeoLocation(position!!.latitude, position.longitude)
            // The previous query's listeners are removed before the new query is built, so only
            // the latest centre reports keys. GeoFire reads RADIUS as kilometres, so keys within
            // 20 km of position match.
            activeGeoQuery?.removeAllListeners()
            val geoQuery = geoFire.queryAtLocation(ne, RADIUS.toDouble())
            activeGeoQuery = geoQuery

            geoQuery.addGeoQueryEventListener(object : GeoQueryEventListener {
                // Fires for each key already inside the radius and for each key that enters later.
                // getEventByKey skips any key that is already watched.
                override fun onKeyEntered(key: String, location: GeoLocation) {
                    keyEnteredCount++

                    getEventByKey(key, affiliateId, reporter, callback)
                }

                // Leaving the radius removes the marker, but the event's value listener stays
                // attached, so a later change to that event can report it again.
                override fun onKeyExited(key: String) {
                    SnappLog.log("DatabaseProvider-> getGeofireActiveEvents-> onKeyExited: $key")
                    callback.onEventRemoved(key)
                }

                override fun onKeyMoved(key: String, location: GeoLocation) {}
                // Called once the keys initially inside the radius have been delivered.
                override fun onGeoQueryReady() {
                    callback.onGeoQueryReady()
                }

                override fun onGeoQueryError(error: DatabaseError) {
                    callback.onGetActiveEventsError(error.message)
                }
            })
        }
    }

    override fun getGlobalEvents(
        reporter: CurrentUser?,
        affiliateId: String?,
        callback: IMapsInteractorCallback?
    ) {
        SnappLog.log("DatabaseProvider-> getGlobalEvents-> affiliateId: $affiliateId")

        // The affiliate id is required because it names the path affiliates/<id>/globalEvents.
        if (affiliateId.isNullOrEmpty()) return

        reporter ?: return
        callback ?: return
        val globalEventsReference = FirebaseUtil.getInstance(context)
            .firebaseDatabase
            .child(AFFILIATES)
            .child(affiliateId)
            .child("globalEvents")
        // The previous global listener is detached first, so switching affiliates stops updates
        // from the old list, though event listeners it opened stay in eventListenersMap.
        this.globalEventsReference?.let { ref -> globalEventsListener?.let { ref.removeEventListener(it) } }
        this.globalEventsReference = globalEventsReference
        globalEventsListener = globalEventsReference
            .addChildEventListener(object : ChildEventListener {
                override fun onChildAdded(
                    dataSnapshot: DataSnapshot,
                    previousChildName: String?
                ) {
                    if (dataSnapshot.exists()) {
                        // Each child key under globalEvents is treated as an event key and
                        // filtered by getEventByKey, the same way as a nearby key.
                        getEventByKey(dataSnapshot.key, affiliateId, reporter, callback)
                    }
                }

                override fun onChildChanged(
                    dataSnapshot: DataSnapshot,
                    previousChildName: String?
                ) {
                }

                override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.exists()) {
                        SnappLog.log("DatabaseProvider-> getGlobalEvents-> onChildRemoved: " + dataSnapshot.key)
                        // A key dropped from the global list is reported as removed even if it is
                        // also inside the geo radius.
                        callback.onEventRemoved(dataSnapshot.key)
                    }
                }

                override fun onChildMoved(
                    dataSnapshot: DataSnapshot,
                    previousChildName: String?
                ) {
                }

                override fun onCancelled(databaseError: DatabaseError) {
                }
            })
    }

    /**
     * Detaches every per-event value listener and empties the map, so later getEventByKey calls
     * attach fresh ones. The chat, global, geo and privateEvents listeners keep running.
     */
    private fun removeAllEventListeners() {
        SnappLog.log("DatabaseProvider-> removeAllEventListeners-> starting point")

        for ((key, value) in eventListenersMap) {
            key.removeEventListener(value)
        }
        eventListenersMap.clear()
    }

    override fun removeFirebaseListeners() {
        SnappLog.log("DatabaseProvider-> removeFirebaseListeners-> starting point")

        removeAllEventListeners()
    }

    override fun registerUploadingCallback(callback: IMapsInteractorCallback?) {
        // Each upload event is forwarded to callback, which is dereferenced only when an event
        // arrives.
        UploadProgressSingleton.registerCallback(object : IUploadCallback {
            override fun onUploadSuccess() {
                callback!!.onUploadSuccess()
            }

            override fun onUploadCanceled() {
                callback!!.onUploadCanceled()
            }

            override fun onUploadProgress(progress: Int) {
                callback!!.onUploadProgress(progress)
            }

            override fun onError(error: String) {
                callback!!.onUploadError(error)
            }
        })
    }

    override fun getNotifications(callback: INotificationsInteractorCallback?) {
    }

    override fun setNotificationRead(notificationId: String?) {
    }

    override fun startSpeedTestIfNeeded() {

    }

    override fun setAllNotificationRead() {
        // Sets the reporter document's unreadNotifications field to 0; nothing happens if the
        // reference is null, and the result is not observed.
        FirebaseUtil.getInstance(context).currentReporterDocumentRef?.update("unreadNotifications", 0)
    }

    override fun cancelUpload() {
        // Sends UploadingMediaService an intent with action "cancel" through startService.
        val stopIntent = Intent(context, UploadingMediaService::class.java)
        stopIntent.action = "cancel"
        stopIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startService(stopIntent)
    }

    /**
     * Path segments used to build references: events/<key>, geofireActiveEvents,
     * affiliates/<id>/globalEvents and eventMessages/<affiliate>/<event>/<user>.
     */
    companion object {
        const val EVENTS = "events"
        private const val GEOFIRE_PATH = "geofireActiveEvents"
        private const val TAG = "TAG_SNAP"
        private const val AFFILIATES = "affiliates"
        private const val RADIUS = 20 // Radius in kilometers
        const val EVENT_MESSAGES = "eventMessages"
    }
}
