/*
 * Signs the device user in to Firebase and keeps the reporter's Firestore profile in step with
 * local prefs. Identity comes from a custom token returned by the getCustomToken callable, from an
 * anonymous sign-in when no token is returned, or from a Facebook or Twitter credential. After
 * sign-in, createOrUpdateUser writes a reporter document, merged with fields read back from the
 * stored one. Most public calls return cold Flows of ResultItem that run on Dispatchers.IO, so
 * nothing happens until a caller collects them. State is shared through prefsProvider (affiliate
 * id, code and secret, reporter name and photo, login flags), the current Firebase user, and this
 * singleton's isUserAnonymous and isDuringLocationUpdateToServer flags. An affiliate must already
 * be saved, for example by checkAffiliateSignUpCode, before createOrUpdateUser runs, because it
 * fails when no affiliate id is stored.
 */
package tv.velvatra.lib.repository

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import com.facebook.AccessToken
import com.firebase.geofire.GeoFireUtils
import com.firebase.geofire.GeoLocation
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.TwitterAuthProvider
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.tasks.await
import tv.velvatra.lib.IVelvatraCallback
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.api.pojos.BaseResponse
import tv.velvatra.lib.databaseTypes.Affiliate
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.util.GeneralMethods
import tv.velvatra.stream.firebase.api.NetworkConsts
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.utils.SnappLog
import java.io.ByteArrayOutputStream
import java.util.Date

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context so the long-lived singleton holds no Activity.
 */
class AuthRepository private constructor(internal val context: Context) : BaseRepository(context) {

    /**
     * Lets only one location write be in flight at a time. updateReporterLocation sets it before
     * starting a write and clears it when no write could be started, or in the write's success or
     * failure listener.
     */
    private var isDuringLocationUpdateToServer = false
    /**
     * Set to true just before signInAnonymously and to false just before a custom-token sign-in.
     * Both assignments happen before the await, so the flag keeps its new value even when that
     * sign-in fails. guestAuthRegistration reads it to retry signInWithCustomToken for an
     * anonymous user. signInWithCustomToken reads it to avoid a second anonymous sign-in.
     */
    internal var isUserAnonymous = false

    companion object {
        private var instance: AuthRepository? = null

        /**
         * Synchronized on the companion, so concurrent first calls still create a single instance.
         * Later calls ignore their context argument and return the first instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AuthRepository {
            if (instance == null) {
                instance = AuthRepository(context.applicationContext)
            }
            return instance!!
        }

        private const val TAG = "AuthRepository"
    }

    /**
     * Result type emitted by customLogin: Success, or Failure with an optional message.
     */
    sealed class CustomLoginEvent {
        object Success : CustomLoginEvent()
        data class Failure(val errorMessage: String?) : CustomLoginEvent()
    }

    data class UserDetailsObject(val displayName: String?, val profileImage: String?)
    /**
     * A null profileImage means no new upload. updateUserDetails then keeps the cached photo URL
     * and leaves img out of the document write.
     */
    data class UpdateUserDetailsRequest(val nickname: String, val profileImage: Bitmap?)

    /**
     * Resolves a sign-up code to an Affiliate and persists it. The affiliate counts as accepted
     * only when its name is non-empty. A null or empty code yields Failure with TAG as the
     * message. Any exception thrown upstream becomes Failure(BAD_REQUEST) in the catch operator.
     */
    fun checkAffiliateSignUpCode(
        signUpCode: String?,
        affiliateId: String?
    ): Flow<ResultItem<Affiliate>> = flow {
        /**
         * Loading is emitted before the connectivity check, so an offline collector sees Loading
         * followed by NetworkError.
         */
        emit(ResultItem.Loading())

        if (!GeneralMethods.isInternetAvailable(context)) {
            emit(ResultItem.NetworkError)
            return@flow
        }

        if (!signUpCode.isNullOrEmpty()) {
            // collect suspends while checkAffiliateCodeCallbackFlow keeps its channel open, and
            // every event it sends is mapped and forwarded from here.
            checkAffiliateCodeCallbackFlow(signUpCode, affiliateId).collect { affiliateEvent ->
                when (affiliateEvent) {
                    is ResultItem.NetworkError -> emit(ResultItem.NetworkError)
                    is ResultItem.Loading -> emit(affiliateEvent)
                    is ResultItem.Success -> {
                        val affiliate = affiliateEvent.data
                        val error = affiliateEvent.data?.error
                        // A Success whose affiliate is null or has a null or empty name is treated
                        // as a rejection. It is emitted as Failure with the affiliate's error
                        // text.
                        if (!affiliate?.name.isNullOrEmpty()) {
                            // Saving happens before the Success emission, so collectors reacting
                            // to Success already find the affiliate id, code and name in prefs.
                            saveAffiliateData(affiliate)
                            emit(ResultItem.Success(affiliateEvent.data))
                        } else {
                            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, error))
                        }
                    }
                    is ResultItem.Failure -> {
                        // Lookup failures keep their message but are always re-emitted with the
                        // BAD_REQUEST code.
                        emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, affiliateEvent.errorMessage))
                    }
                }
            }
        } else {
            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, TAG))
        }
    }.catch { exception -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, exception.message.toString())) }
        .flowOn(Dispatchers.IO)

    /**
     * A returning user with a known affiliate only gets the reporter document updated; anyone
     * else is signed in with a custom token and the affiliate code is checked (CustomLoginFlow).
     */
    fun customLogin(customLoginData: CustomLoginData): Flow<CustomLoginEvent> = flow {
        // CustomLoginFlow is invoked with this flow's collector, so it emits the CustomLoginEvents
        // straight into the returned flow.
        CustomLoginFlow(customLoginData, this@AuthRepository)(this)
    }.flowOn(Dispatchers.IO)

    /**
     * With no user, or with an anonymous one, it only obtains a Firebase identity through
     * signInWithCustomToken and writes no reporter document. A signed-in non-anonymous user
     * instead gets the reporter document written as a guest, because "custom" is the guest
     * provider in createOrUpdateUser.
     */
    fun guestAuthRegistration(): Flow<ResultItem<BaseResponse>> = flow {
        if (currentFirebaseUser == null || isUserAnonymous) {
            Log.d(TAG, "guestAuthRegistration: currentFirebaseUser is null or anonymous")
            signInWithCustomToken().collect { result ->
                emit(result)
            }
        } else {
            val response = createOrUpdateUser("custom")
            emit(response)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Gets an identity in a fixed order. First it tries a custom token. If the backend returns
     * none, it signs in anonymously, but only when the user is not already anonymous. Otherwise it
     * fails with "Can't generate custom token". isCustomLoginSignIn adds the stored affiliate
     * secret and code to the token request.
     */
    fun signInWithCustomToken(isCustomLoginSignIn: Boolean = false): Flow<ResultItem<BaseResponse>> =
        flow {
            SnappLog.log("AuthRepository-> signInWithCustomToken: starting point")

            // Every path emits exactly one ResultItem: NetworkError here, one of the sign-in
            // results below, or the catch operator's Failure.
            if (!GeneralMethods.isInternetAvailable(context)) {
                emit(ResultItem.NetworkError)
                return@flow
            }

            // Errors from the callable itself, such as network or function errors, are not caught
            // here. They reach the catch operator and become Failure(BAD_REQUEST).
            val customToken = getCustomToken(isCustomLoginSignIn)
            // Logs only whether a token arrived, never its value.
            SnappLog.log("AuthRepository-> signInWithCustomToken: customToken is: ${if (customToken != null) "received" else null}")
            if (customToken != null) {
                SnappLog.log("AuthRepository-> signInWithCustomToken: HAS CUSTOM TOKEN")
                try {
                    isUserAnonymous = false
                    firebaseAuth.signInWithCustomToken(customToken).await()
                    emit(ResultItem.Success(BaseResponse()))
                } catch (e: Exception) {
                    emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message.toString()))
                    SnappLog.log("AuthRepository-> signInWithCustomToken: not anonymous ERROR :  ${e.message}")
                }
                return@flow
            }

            SnappLog.log("AuthRepository-> signInWithCustomToken: customToken==null")
            // A user that is already anonymous gets no second anonymous session and falls through
            // to the final Failure.
            if (!isUserAnonymous) {
                try {
                    SnappLog.log("AuthRepository-> signInWithCustomToken: getCustomToken customToken==null signInAnonymously")
                    isUserAnonymous = true
                    firebaseAuth.signInAnonymously().await()
                    emit(ResultItem.Success(BaseResponse()))
                } catch (e: Exception) {
                    emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message.toString()))
                    SnappLog.log("AuthRepository-> signInWithCustomToken: signCustomUser anonymous ERROR:  ${e.message}")
                }
                return@flow
            }

            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Can't generate custom token"))
        }.catch { exception -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, exception.message.toString())) }
            .flowOn(Dispatchers.IO)

    /**
     * Sends the device's pseudo-unique id under "token" to the getCustomToken HTTPS callable and
     * returns the response's customToken field. It returns null when that field is missing or is
     * not a String, or when the payload is not a HashMap.
     */
    private suspend fun getCustomToken(isCustomLoginSignIn: Boolean = false): String? {
        val hashtable = GeneralMethods.getPseudoUniqueID(context)

        SnappLog.log("AuthRepository: GET-CUSTOM-TOKEN: isCustomLoginSignIn: $isCustomLoginSignIn")

        val data = HashMap<String, String?>()
        // The !! throws when no id is available. The exception leaves this method, and in
        // signInWithCustomToken it ends in the catch operator as a Failure.
        data["token"] = hashtable!!

        // During the custom login sign in process the affiliate secret and code are passed to the function as well
        if (isCustomLoginSignIn) {
            val affiliateSecret = prefsProvider.getAffiliateSecret()
            data["affiliateSecret"] = affiliateSecret
            val affiliateCode = prefsProvider.getAffiliateCode()
            data["affiliateCode"] = affiliateCode
        }

        // The await suspends until the callable finishes. A failed call throws from this line,
        // which is outside the try below.
        val result = functions.getHttpsCallable("getCustomToken").call(data).await()

        SnappLog.log("AuthRepository-> GET-CUSTOM-TOKEN -> result: $result")
        return try {
            // Unchecked cast. A null payload or a non-HashMap payload throws, and the catch turns
            // that into a null token.
            val dataResult = result.data as HashMap<String, Any?>
            val customToken = dataResult["customToken"] as String?
            SnappLog.log("AuthRepository-> GET-CUSTOM-TOKEN SUCCESS")
            customToken
        } catch (e: Exception) {
            SnappLog.log("AuthRepository: GET-CUSTOM-TOKEN: ERROR PARSING DATA: $e")
            null
        }
    }

    /**
     * Creates or merges the current reporter document under the current affiliate.
     */
    private suspend fun createOrUpdateUser(
        loginProvider: String,
        data: CustomUserLoginData?
    ): ResultItem<out BaseResponse> {
        SnappLog.log("AuthRepository-> createOrUpdateUser: starting point")

        val affiliateId = prefsProvider.getAffiliateId()
        if (affiliateId.isNullOrEmpty()) {
            SnappLog.log("AuthRepository-> createOrUpdateUser: ERROR: Affiliate id is null")
            return ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Affiliate id is null")
        }

        if (currentFirebaseUser == null) {
            SnappLog.log("AuthRepository-> createOrUpdateUser: ERROR: firebase user is null")
            return ResultItem.Failure(NetworkConsts.BAD_REQUEST, "firebase user is null")
        }

        val reporterId = currentFirebaseUser!!.uid
        // Only the "custom" provider marks the reporter as a guest. Guests get the login flow
        // marked unfinished and are not registered with the affiliate. createReporterHashMap,
        // which runs after this, sets the flow back to finished when a non-empty display name is
        // supplied.
        val isGuestReporter = loginProvider == "custom"
        if (isGuestReporter) {
            prefsProvider.setGuestReporter(isGuestReporter)
            prefsProvider.setFinishedLoginFlow(false)
        } else {
            prefsProvider.setGuestReporter(isGuestReporter)
            prefsProvider.setFinishedLoginFlow(true)
            // Launched in the SDK scope without waiting. Its outcome goes only to velvatraCallback
            // and never changes this method's return value.
            registerReporterToAffiliate(affiliateId, reporterId)
        }
        SnappLog.log("AuthRepository: createOrUpdateUser-> isGuestReporter: $isGuestReporter")
        prefsProvider.putCurrentLoginProvider(loginProvider)
        prefsProvider.putCurrentReporterRegister(true)

        val reporterMap = createReporterHashMap(loginProvider = loginProvider, reporterId = reporterId, data = data)
        // The keys returned here never overlap those of the fresh map, so putAll only adds origin,
        // originAffiliateId, currentAffiliateId and joinedTimestamp.
        val reporterMapFromDb = updateReporterMapIfUserExistInDb(affiliateId, reporterId)
        reporterMap.putAll(reporterMapFromDb)

        SnappLog.log("AuthRepository: createOrUpdateRegisterUser-> Reporter map: $reporterMap")

        return try {
            // SetOptions.merge keeps existing fields that the map lacks. A null document reference
            // skips the write, because let runs on null, and the method still returns Success.
            currentReporterDocumentRef?.set(reporterMap, SetOptions.merge())?.await().let {
                SnappLog.log("AuthRepository: doAfterSuccessFirebaseAuth-> task: ${it.toString()}")
            }
            ResultItem.Success(BaseResponse())
        } catch (e: Exception) {
            ResultItem.Failure(NetworkConsts.BAD_REQUEST, e.message)
        }
    }

    /**
     * Collects the origin, affiliate and join timestamp fields that are missing from the stored reporter document.
     */
    private suspend fun updateReporterMapIfUserExistInDb(affiliateId: String, reporterId: String): HashMap<String, Any> {
        // Stays empty if the read fails, and then the caller merges without these fields.
        val reporterMap = hashMapOf<String, Any>()
        try {
            val reporterResult = fireStoreDb.collection("affiliates")
                .document(affiliateId).collection("reporters")
                .document(reporterId).get().await()
            // get() on a document that does not exist still returns a snapshot whose getString and
            // get give null. A first login therefore receives origin, originAffiliateId and a new
            // joinedTimestamp.
            reporterResult?.let {
                SnappLog.log("AuthRepository: createOrUpdateRegisterUser CURRENT USER:-> ${reporterResult.data}")
                val origin = reporterResult.getString("origin")
                val originAffiliateId = reporterResult.getString("originAffiliateId")
                val joinedTimestamp = reporterResult.get("joinedTimestamp")
                if (origin == null) {
                    VelvatraSDK.getAffiliateName()?.let {
                        reporterMap["origin"] = it
                    }
                }
                if (originAffiliateId == null) {
                    VelvatraSDK.getAffiliateId(context)?.let {
                        reporterMap["originAffiliateId"] = it
                    }
                }
                // currentAffiliateId is rewritten on every login. The origin fields are written
                // only while they are missing.
                VelvatraSDK.getAffiliateId(context)?.let {
                    reporterMap["currentAffiliateId"] = it
                }

                // Stores the current epoch milliseconds as a decimal string, both in prefs and in
                // the map. Later logins find the field and leave it unchanged.
                if (joinedTimestamp == null) {
                    val timestamp = Date().time.toString()
                    prefsProvider.putJoinedTimestamp(timestamp)
                    reporterMap["joinedTimestamp"] = timestamp
                }
            }
        } catch (e: Exception) {
            // Read errors are only logged. The method still returns whatever it collected, usually
            // an empty map.
            SnappLog.log("AuthRepository: createOrUpdateRegisterUser -> user from fire base Error: ${e.message}")
        }
        return reporterMap
    }

    /**
     * Method for creating or updating the reporter account in FireStore DB for a custom login user
     */
    internal suspend fun createOrUpdateCustomUser(data: CustomUserLoginData): ResultItem<out BaseResponse> {
        return createOrUpdateUser("custom", data = data)
    }

    /**
     * Entry point for guest registration ("custom") and social logins, which carry no custom
     * profile data.
     */
    internal suspend fun createOrUpdateUser(loginProvider: String): ResultItem<out BaseResponse> {
        return createOrUpdateUser(loginProvider, data = null)
    }

    /**
     * Builds the fields written on every login. lastInteractionTimestamp is epoch milliseconds as
     * a string, and termsAcceptedAt is a server-timestamp sentinel that Firestore resolves on
     * write. Profile fields come from data for "custom" logins and from the Firebase user's
     * provider entry otherwise. Each value used is also cached in prefs. The method ends by
     * calling VelvatraSDKInternal.createSentryUser.
     */
    private suspend fun createReporterHashMap(
        loginProvider: String?,
        reporterId: String,
        data: CustomUserLoginData?
    ): HashMap<String, Any?> {
        val reporterMap = hashMapOf<String, Any?>(
            "id" to reporterId,
            "isAnonymous" to false,
            "provider" to "android",
            "device" to GeneralMethods.getDeviceName(),
            "osVersion" to GeneralMethods.getDeviceOS(),
            "loginProvider" to loginProvider,
            "lastInteractionTimestamp" to Date().time.toString(),
            "termsAcceptedAt" to FieldValue.serverTimestamp(),
            "sdkVersion" to "1.4.82"
        )

        /**
         * ADDING FCM TOKEN TO THE REPORTER MAP
         */
        val fcmToken = getFcmToken()
        // A failed token lookup only leaves FCMToken out of the map; the login still proceeds.
        fcmToken?.let {
            SnappLog.log("AuthRepository: createOrUpdateRegisterUser FCM token is :-> $it")
            reporterMap["FCMToken"] = it
        }

        if (loginProvider == "custom") {
            if (data != null) {
                // A non-empty display name marks the login flow finished and overrides the false
                // that createOrUpdateUser set for guests. An empty name leaves the flow unfinished
                // and writes no displayName.
                if (data.displayName.isNotEmpty()) {
                    prefsProvider.setFinishedLoginFlow(true)
                    prefsProvider.putCurrentReporterName(data.displayName)
                    reporterMap["displayName"] = data.displayName
                }
                if (!data.imageUrl.isNullOrEmpty()) {
                    prefsProvider.putCurrentUserPhotoUrl(data.imageUrl)
                    reporterMap["img"] = data.imageUrl
                }
                if (!data.email.isNullOrEmpty()) {
                    reporterMap["email"] = data.email
                }
            }
        } else {
            // Without a second provider entry, both values stay null and no img or displayName key
            // is added, so the merge keeps whatever the document already holds.
            var imageUrl: String? = null
            var displayName: String? = null

            // Index 1 holds the linked sign-in provider's profile
            if (currentFirebaseUser!!.providerData.size > 1) {
                val userInfo = currentFirebaseUser!!.providerData[1]
                if (userInfo != null) {
                    userInfo.photoUrl?.let {
                        imageUrl = userInfo.photoUrl.toString()
                        prefsProvider.putCurrentUserPhotoUrl(imageUrl)
                    }
                    userInfo.displayName?.let {
                        displayName = userInfo.displayName
                        prefsProvider.putCurrentReporterName(displayName)
                    }
                }
            }
            imageUrl?.let { reporterMap["img"] = it }
            displayName?.let { reporterMap["displayName"] = it }
        }
        VelvatraSDKInternal.createSentryUser()
        return reporterMap
    }

    /**
     * Fetches the messaging token from the FirebaseMessaging component of velvatraFirebase. Any
     * failure gives null, so callers can treat the token as optional.
     */
    private suspend fun getFcmToken(): String? {
        return try {
            val firebaseMessaging = velvatraFirebase[FirebaseMessaging::class.java]
            val realFcmToken = firebaseMessaging.token.await()
            SnappLog.log("AuthRepository: getFcmToken-> realFcmToken: $realFcmToken")
            realFcmToken
        } catch (e: Exception) {
            SnappLog.log("AuthRepository: getFcmToken-> error: ${e.message}")
            null
        }
    }

    /**
     * With a signed-in user, including an anonymous one, the Facebook credential is linked to that
     * user so its uid and reporter document are kept. With no user, it signs in with the
     * credential instead. Either way, createOrUpdateUser then writes the document with
     * FACEBOOK_PROVIDER. There is no catch operator, so link or sign-in exceptions reach the
     * collector. A null token emits Failure "Sign in error".
     */
    fun handleFacebookAuth(token: AccessToken?): Flow<ResultItem<BaseResponse>> = flow {
        if (token != null) {
            val credential = FacebookAuthProvider.getCredential(token.token)
            if (currentFirebaseUser != null) {
                currentFirebaseUser?.linkWithCredential(credential)?.await()?.let { signInResult ->
                    val response = createOrUpdateUser(FACEBOOK_PROVIDER)
                    when (response) {
                        is ResultItem.Success -> emit(ResultItem.Success((response.data!!)))
                        else -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, errorMessage = response.errorMessage))
                    }
                }
            } else {
                firebaseAuth.signInWithCredential(credential).await()?.let { signInResult ->
                    val response = createOrUpdateUser(FACEBOOK_PROVIDER)
                    when (response) {
                        is ResultItem.Success -> emit(ResultItem.Success((response.data!!)))
                        else -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, errorMessage = response.errorMessage))
                    }
                }
            }
        } else {
            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Sign in error"))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Fire-and-forget merge of only the server-timestamp field. The outcome is just logged, and
     * nothing happens when there is no document reference.
     */
    fun setGDPRTermsAcceptedWithDate() {
        val locationMap = hashMapOf<String, Any?>(
            "termsAcceptedAt" to FieldValue.serverTimestamp()
        )
        SnappLog.log("AuthRepository: setGDPRTermsAcceptedWithDate-> locationMap: $locationMap")
        currentReporterDocumentRef?.set(locationMap, SetOptions.merge())
            ?.addOnSuccessListener { SnappLog.log("AuthRepository: setGDPRTermsAcceptedWithDate-> addOnSuccessListener") }
            ?.addOnFailureListener {
                SnappLog.log("AuthRepository: setGDPRTermsAcceptedWithDate-> addOnFailureListener: ${it.message}")
            }
    }

    /**
     * Removes FCMToken and the "g" location map written by updateReporterLocation. update fails on
     * a missing document, and that failure is only logged.
     */
    fun clearReporterDataAfterLogout() {
        val updateMap: MutableMap<String, Any> = java.util.HashMap()

        //Delete current FCM token
        updateMap["FCMToken"] = FieldValue.delete()

        //Delete current reporter location
        updateMap["g"] = FieldValue.delete()

        currentReporterDocumentRef?.update(updateMap)
            ?.addOnSuccessListener { SnappLog.log("AuthRepository: clearReporterDataAfterLogout-> success") }
            ?.addOnFailureListener { e: Exception -> SnappLog.log("AuthRepository: clearReporterDataAfterLogout-> error: ${e.message}") }
    }

    /**
     * Uses update, so when the document is absent nothing is created. The returned task is not
     * observed.
     */
    fun updateLastInteractionTimestamp() {
        val timestamp = Date().time.toString()
        currentReporterDocumentRef?.update("lastInteractionTimestamp", timestamp)
    }

    /**
     * Uses the cached name and photo from prefs when either one is present. It reads the reporter
     * document only when both are missing. Example: a cached name with no photo gives Success with
     * that name, a null profileImage and no database read. When no user is signed in, it emits
     * Failure with a null message.
     */
    fun getUserDetails(): Flow<ResultItem<UserDetailsObject>> = flow {
        val currentReporterName = prefsProvider.getCurrentReporterName()
        val currentUserImage = prefsProvider.getCurrentUserPhotoUrl()
        if (currentFirebaseUser == null) {
            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, null))
            return@flow
        }

        if (currentReporterName.isNullOrEmpty() && currentUserImage.isNullOrEmpty()) {
            // The snapshot flow cancels itself after the first snapshot, so at most one item
            // arrives here.
            getUserDetailsFromFirebaseReference().collect { result ->
                when (result) {
                    is ResultItem.Success -> emit(result)
                    else -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, result.errorMessage))
                }
            }
        } else {
            emit(ResultItem.Success(
                UserDetailsObject(
                    displayName = currentReporterName, profileImage = currentUserImage
                )
            ))
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Attaches a snapshot listener to the reporter document. It caches non-empty displayName and
     * img values in prefs, sends one UserDetailsObject and then cancels its producer. A missing
     * document or a listener error cancels without sending anything. Fields that exist but are not
     * strings are treated as null.
     */
    private fun getUserDetailsFromFirebaseReference(): Flow<ResultItem<UserDetailsObject>> = callbackFlow {
        SnappLog.log("AuthRepository: getUserDetailsFromFirebaseReference-> starting point")
        val listener = currentReporterDocumentRef?.addSnapshotListener { snapshot, error ->
            if (snapshot != null && snapshot.exists()) {
                SnappLog.log("AuthRepository: getUserDetailsFromFirebaseReference-> exists == true")
                val displayName = if (snapshot.get("displayName") != null
                    && snapshot.get("displayName") is String
                ) {
                    snapshot.getString("displayName")
                } else {
                    null
                }
                val profileUrl =
                    if (snapshot.get("img") != null && snapshot.get("img") is String) {
                        snapshot.getString("img")
                    } else {
                        null
                    }

                if (!displayName.isNullOrEmpty()) {
                    prefsProvider.putCurrentReporterName(displayName)
                }
                if (!profileUrl.isNullOrEmpty()) {
                    prefsProvider.putCurrentUserPhotoUrl(profileUrl)
                }

                SnappLog.log("AuthRepository: getUserDetailsFromFirebaseReference-> displayname: $displayName profileUrl: $profileUrl")
                // trySendBlocking is used because the listener callback is not a suspend context.
                // isActive skips the send once the producer is already cancelled.
                if (isActive) {
                    trySendBlocking(
                        ResultItem.Success(
                            UserDetailsObject(
                                displayName = displayName, profileImage = profileUrl
                            )
                        )
                    )
                }
                // Cancelling after the first snapshot runs awaitClose, which detaches the listener
                // so later document changes are not delivered.
                cancel()
            } else {
                SnappLog.log("AuthRepository: getUserDetailsFromFirebaseReference-> exists == false")
                cancel("User did not found")
            }
        }
        // Runs when the producer is cancelled or the collector stops. With no document reference,
        // the listener is null, nothing is removed and the flow waits for the collector to stop.
        awaitClose {
            listener?.remove()
        }
    }

    /**
     * Uploads the optional bitmap first. It then caches the nickname and photo in prefs and merges
     * displayName, img and isAnonymous=false into the reporter document. img is included only when
     * a new upload succeeded. A failed upload stops before any prefs or document change and emits
     * ERROR_UPLOADING_PROFILE_IMAGE.
     */
    fun updateUserDetails(request: UpdateUserDetailsRequest?): Flow<ResultItem<BaseResponse>> = flow {
        if (currentFirebaseUser == null || request == null) {
            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, null))
            return@flow
        }
        val nickname = request.nickname
        val profileImage = request.profileImage
        var imageUrl: String? = null
        if (profileImage != null) {
            // The current epoch milliseconds name the file, so each upload creates a new object
            // instead of overwriting an earlier photo.
            val uuid = System.currentTimeMillis().toString()
            val profileImageReference = profileImageStorageReference.child("$uuid.jpg")
            val baos = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting, and the whole encoded image is held in
            // memory before upload.
            profileImage.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val data = baos.toByteArray()
            try {
                // Waits for the upload to finish, then asks the uploaded object's reference for
                // its download URL, which becomes img.
                profileImageReference.putBytes(data).await().storage.downloadUrl.await().let { downloadUri: Uri? ->
                    imageUrl = downloadUri.toString()
                    Log.d(TAG, "updateUserDetails: Successfully upload user image")
                }
            } catch (e: Exception) {
                Log.d(TAG, "updateUserDetails: Error: ${e.message}")
                emit(ResultItem.Failure(NetworkConsts.ERROR_UPLOADING_PROFILE_IMAGE, e.message.toString()))
                return@flow
            }
        }

        prefsProvider.putCurrentReporterRegister(true)
        prefsProvider.putCurrentReporterName(nickname)
        prefsProvider.setFinishedLoginFlow(true)
        prefsProvider.getCurrentReporterName()
        val currentUserPhotoUrl = prefsProvider.getCurrentUserPhotoUrl()

        // Keeps the cached photo when nothing new was uploaded, and otherwise caches the new URL.
        // When neither exists, null is written to prefs.
        if (imageUrl.isNullOrEmpty() && !currentUserPhotoUrl.isNullOrEmpty()) {
            prefsProvider.putCurrentUserPhotoUrl(currentUserPhotoUrl)
        } else {
            prefsProvider.putCurrentUserPhotoUrl(imageUrl)
        }

        val map = hashMapOf<String, Any?>()
        map["displayName"] = nickname
        if (!imageUrl.isNullOrEmpty()) map["img"] = imageUrl
        map["isAnonymous"] = false

        try {
            // A null document reference skips the write, and Success is still emitted, because let
            // runs on the null result.
            currentReporterDocumentRef?.set(map, SetOptions.merge())?.await().let { task ->
                Log.d(TAG, "updateUserDetails: SUCCESS updating user details: $task")
                emit(ResultItem.Success(BaseResponse()))
            }
        } catch (e: Exception) {
            Log.d(TAG, "updateUserDetails: Error: ${e.message}")
            emit(ResultItem.Failure(102, e.message.toString()))
        }
    }.flowOn(Dispatchers.IO)

    fun isAnonymousBroadcastEnable(): Boolean = prefsProvider.isAnonymousBroadcastEnable()

    fun setAgreeToGDPR(consent: Boolean) {
        prefsProvider.setAcceptedGDPR(consent)
    }

    fun isFacebookLoginEnabled(): Boolean = prefsProvider.isFacebookLoginEnabled()

    /**
     * Follows the same link-or-sign-in sequence as handleFacebookAuth, using a credential built
     * from the token and secret. If either one is null, it emits Failure "Sign in error".
     */
    fun handleTwitterAuth(twitterSecret: String?, twitterToken: String?): Flow<ResultItem<BaseResponse>> = flow {
        if (twitterToken != null && twitterSecret != null) {
            val credential = TwitterAuthProvider.getCredential(twitterToken, twitterSecret)

            if (currentFirebaseUser != null) {
                currentFirebaseUser?.linkWithCredential(credential)?.await()?.let { signInResult ->
                    val response = createOrUpdateUser(TWITTER_PROVIDER)
                    when (response) {
                        is ResultItem.Success -> emit(ResultItem.Success((response.data!!)))
                        else -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, errorMessage = response.errorMessage))
                    }
                }
            } else {
                if (currentFirebaseUser == null) {
                    firebaseAuth.signInWithCredential(credential).await()?.let { signInResult ->
                        val response = createOrUpdateUser(TWITTER_PROVIDER)
                        when (response) {
                            is ResultItem.Success -> emit(ResultItem.Success((response.data!!)))
                            else -> emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, errorMessage = response.errorMessage))
                        }
                    }
                }
            }
        } else {
            emit(ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Sign in error"))
        }
    }.flowOn(Dispatchers.IO)

    fun isXLoginEnabled(): Boolean = prefsProvider.isXLoginEnabled()

    /**
     * The code is checked against the affiliates in the database (DatabaseProvider). The channel
     * stays open until the collector stops, because awaitClose() has no end condition of its own.
     */
    internal fun checkAffiliateCodeCallbackFlow(fullCode: String?, affiliateId: String?): Flow<ResultItem<Affiliate>> = callbackFlow {
        affiliateCodeCallbackFlowBody(fullCode, affiliateId, this@AuthRepository)
    }

    /**
     * Reads affiliates/{affiliateId} once from the Realtime Database (emitAffiliateById).
     */
    private fun getAffiliateById(affiliateId: String): Flow<ResultItem<Affiliate>> = callbackFlow {
        emitAffiliateById(affiliateId, this@AuthRepository)
    }


    /**
     * Looks up the affiliate by id in velvatraScope and reports success or error only through
     * velvatraCallback. Loading events are ignored, and nothing is written to prefs or Firestore.
     */
    private fun registerReporterToAffiliate(affiliateId: String, reporterId: String) {
        SnappLog.log("AuthRepository: registerReporterToAffiliate-> affiliateId: $affiliateId currentReporterUid: $reporterId")

        VelvatraSDKInternal.velvatraScope.launch {
            // Collects until getAffiliateById closes its channel. Each Success, Failure or
            // NetworkError triggers one callback.
            getAffiliateById(affiliateId).collect { affiliateEvent ->
                when (affiliateEvent) {
                    is ResultItem.NetworkError -> onRegistrationReporterToAffiliateError("Network error")
                    is ResultItem.Loading -> {}
                    is ResultItem.Success -> {
                        val affiliate = affiliateEvent.data
                        SnappLog.log("AuthRepository: checkAffiliateSignUpCode -> affiliate is: ${affiliate?.name}")

                        onRegistrationReporterToAffiliateSuccess()
                    }
                    is ResultItem.Failure -> {
                        SnappLog.log("AuthRepository: checkAffiliateSignUpCode -> Got empty response from affiliate id")
                        onRegistrationReporterToAffiliateError("Got empty response from affiliate id")
                    }
                }
            }
        }

    }

    /**
     * Stores the affiliate's code, id, name, logo URL and terms URL. All are null when the
     * affiliate is null. It also stores the main color, or an empty string when there is no color
     * scheme or main color.
     */
    internal fun saveAffiliateData(affiliate: Affiliate?) {
        SnappLog.log("AuthRepository-> saveAffiliateData affiliate : $affiliate "
        )

        // The callback fires before the prefs are written, so code inside it that reads affiliate
        // prefs still sees the previous values.
        VelvatraSDK.velvatraCallback?.onVerificationCodeSuccess(affiliate?.signUpCode)
        prefsProvider.putAffiliateCode(affiliate?.signUpCode)
        prefsProvider.putAffiliateId(affiliate?.id)
        prefsProvider.putAffiliateName(affiliate?.name)
        prefsProvider.putAffiliateLogoUrl(affiliate?.logoUrl)
        prefsProvider.putVelvatraTermsUrl(affiliate?.termsUrl)
        val colorScheme = affiliate?.colorScheme
        if (colorScheme != null && colorScheme.main != null) {
            prefsProvider.putAffiliateColorScheme(colorScheme.main)
        } else {
            prefsProvider.putAffiliateColorScheme("")
        }
        SnappLog.log("AuthRepository-> saveAffiliateData-> affiliate id is: ${affiliate?.id} name: ${affiliate?.name}"
        )
    }

    internal fun onRegistrationReporterToAffiliateSuccess() {
        SnappLog.log("AuthRepository: onRegistrationReporterToAffiliateSuccess")
        VelvatraSDK.velvatraCallback?.onRegistrationReporterToAffiliateSuccess()
    }

    fun onRegistrationReporterToAffiliateError(errorMessage: String?) {
        VelvatraSDK.velvatraCallback?.onRegistrationReporterToAffiliateError(errorMessage)
    }

    /**
     * Refreshes only FCMToken and sdkVersion, using update. It needs an affiliate id from
     * VelvatraSDK.getAffiliateId and a signed-in user. It returns Failure when no token can be
     * fetched and INTERNAL_ERROR when the update throws. With no document reference, it returns
     * Success without writing.
     */
    suspend fun updateReporterFcmToken(): ResultItem<out BaseResponse>? {
        SnappLog.log("AuthRepository: updateReporterFcmToken starting point")

        val affiliateId = VelvatraSDK.getAffiliateId(context)
        if (affiliateId.isNullOrEmpty()) {
            return ResultItem.Failure(NetworkConsts.BAD_REQUEST, "Affiliate id is null")
        }

        if (currentFirebaseUser == null) {
            return ResultItem.Failure(underlyingErrorCode = NetworkConsts.BAD_REQUEST, errorMessage = "Firebase user is null")
        }

        return try {
            val fcmToken = getFcmToken()
                ?: return ResultItem.Failure(underlyingErrorCode = NetworkConsts.BAD_REQUEST, errorMessage = "firebase token is null")

            val updateMap = HashMap<String, Any>()
            updateMap["FCMToken"] = fcmToken

            SnappLog.log("AuthRepository: updateReporterFcmToken-> fcmToken: $fcmToken")
            updateMap["sdkVersion"] = "1.4.82"

            currentReporterDocumentRef?.update(updateMap)?.await().let {
                SnappLog.log("AuthRepository: updateReporterFcmToken-> task: ${it.toString()}")
            }
            ResultItem.Success(BaseResponse())
        } catch (e: Exception) {
            ResultItem.Failure(NetworkConsts.INTERNAL_ERROR, e.message)
        }
    }

    /**
     * Writes the last location sampled into prefs. The document gets a "g" map holding a geohash
     * and a GeoPoint, plus a top-level "coordinates" GeoPoint. It returns silently when there is
     * no affiliate id or user, when shouldSendLocationSampled is false, or while an earlier write
     * is still pending. A successful write stores the current time through
     * putLocationSampledTimeStamp.
     */
    fun updateReporterLocation() {
        val affiliateId = VelvatraSDK.getAffiliateId(context)
        if (affiliateId.isNullOrEmpty()) {
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> affiliateId.isNullOrEmpty")
            return
        }

        if (currentFirebaseUser == null) {
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> currentFirebaseUser.isNullOrEmpty")
            return
        }

        if (!prefsProvider.shouldSendLocationSampled()) {
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> shouldSendLocationSampled == FALSE!!")
            return
        }

        if (isDuringLocationUpdateToServer) {
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> isDuringLocationUpdateToServer == TRUE!!")
            return
        }

        // Set before the task is created. Every later exit clears it again: a null task, the
        // success listener or the failure listener.
        isDuringLocationUpdateToServer = true
        val reporterId = currentFirebaseUser!!.uid
        val lat = prefsProvider.getLocationLat().toDouble()
        val lng = prefsProvider.getLocationLng().toDouble()
        val softLatLng = GeoLocation(lat, lng)
        // Encodes the coordinates as a geohash string, which is stored next to the GeoPoint under
        // "g" so documents can be matched by area with geohash range queries.
        val geoHash = GeoFireUtils.getGeoHashForLocation(softLatLng)
        val geoPoint = GeoPoint(lat, lng)

        val geoPointMap = hashMapOf("geohash" to geoHash, "geopoint" to geoPoint)
        val locationMap = hashMapOf<String, Any>("g" to geoPointMap, "coordinates" to geoPoint)
        SnappLog.logLocation("AuthRepository: updateReporterLocation-> locationMap: $locationMap")

        // update fails on a missing reporter document, and that failure arrives in the failure
        // listener below.
        val updateTask = currentReporterDocumentRef?.update(locationMap)
        if (updateTask == null) {
            isDuringLocationUpdateToServer = false
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> updateTask IS NULL!")
            return
        }

        updateTask.addOnSuccessListener {
            isDuringLocationUpdateToServer = false
            prefsProvider.putLocationSampledTimeStamp(System.currentTimeMillis())
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> Success LOCATION UPDATE SAVED INTO REPORTER TABLE IN FIREBASE")
        }.addOnFailureListener { e ->
            isDuringLocationUpdateToServer = false
            SnappLog.logLocation("AuthRepository: updateReporterLocation-> addOnFailureListener: ${e.message}")
        }
    }

    /**
     * Profile passed to createOrUpdateCustomUser. displayName is required but is only used when
     * non-empty. imageUrl and email are skipped when null or empty.
     */
    data class CustomUserLoginData(
        val displayName: String,
        val imageUrl: String? = null,
        val email: String? = null
    )
}
