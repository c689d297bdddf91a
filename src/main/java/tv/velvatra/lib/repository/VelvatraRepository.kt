/*
 * Keeps SDK-wide settings and the signed-in reporter's state in the preferences store and
 * coordinates login and logout across Firebase, Facebook, location, Sentry and the host's
 * callback. It is a process-wide singleton: getInstance builds it once, and its init step fetches
 * the AuthRepository that handles the custom login and the logout cleanup. Most properties and
 * getter/setter pairs read or write prefsProvider directly, so values persist across launches.
 * Incoming intents feed affiliate and event data to DynamicLinkManager before the dynamic link is
 * resolved asynchronously.
 */
package tv.velvatra.lib.repository

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.facebook.AccessToken
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.messaging.FirebaseMessaging

import io.sentry.Sentry

import kotlinx.coroutines.launch

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.managers.DynamicLinkManager
import tv.velvatra.lib.managers.VelvatraLocationManager
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.stream.firebase.utils.SnappLog

class VelvatraRepository private constructor(private val context: Context): BaseRepository(context) {

	/**
	 * Nothing is cached here, so each read goes to prefsProvider and a write is visible to the
	 * next read.
	 */
	var isAllowVelvatraDismissal: Boolean
		get() = prefsProvider.isAllowVelvatraDismissal
		set(value) {
			prefsProvider.putAllowVelvatraDismissal(value)
		}

	var isLogoutHandlesByHost: Boolean
		get() = prefsProvider.isLogoutHandlesByHost
		set(value) {
			prefsProvider.putLogoutHandlesByHost(value)
		}

	var isDisableBackgroundLocationRequest: Boolean
		get() = prefsProvider.isDisableBackgroundLocationRequest
		set(value) {
			prefsProvider.putDisableBackgroundLocationRequest(value)
		}

	var isFacebookLoginEnabled: Boolean
		get() = prefsProvider.isFacebookLoginEnabled
		set(value) {
			prefsProvider.setFacebookLoginEnabled(value)
		}

	var isXLoginEnabled: Boolean
		get() = prefsProvider.isXLoginEnabled
		set(value) {
			prefsProvider.setXLoginEnabled(value)
		}

    val reporterName: String?
        get() = prefsProvider.currentReporterName

    val reporterImageUrl: String?
        get() = prefsProvider.currentUserPhotoUrl

	val reporterId: String?
		get() = velvatraUser?.uid

    val velvatraUser: FirebaseUser?
        get() = firebaseUtil.currentUser

	/**
	 * A null Firebase user yields false without reading the stored flag, so a user is logged in
	 * only when both the Firebase session and the stored register flag say so.
	 */
	val isVelvatraUserLogin: Boolean
        get() = velvatraUser?.let { prefsProvider.currentReporterIsRegister } ?: false

	val isFinishedLoginFlow: Boolean
		get() = prefsProvider.isFinishedLoginFlow

	val tutorialVideoUrl: String?
		get() = prefsProvider.tutorialVideoUrl

	private val authRepository: AuthRepository

	companion object {
		private const val TAG = "VelvatraRepository"
		private var instance: VelvatraRepository? = null

		/**
		 * Synchronized so concurrent first calls build only one instance; the context from the
		 * first call is kept and later contexts are ignored.
		 */
		@JvmStatic
		@Synchronized
		fun getInstance(context: Context): VelvatraRepository {
			if (instance == null) {
				// The application context is stored, so the singleton does not hold on to the
				// calling Activity.
				instance = VelvatraRepository(context.applicationContext)
			}
			return instance!!
		}
	}

	init {
		authRepository = AuthRepository.getInstance(context)
	}

	/**
	 * The callback's onLogout fires whether or not the SDK is relaunched, and is skipped if no
	 * callback is set.
	 */
	private fun continueLogout() {
		SnappLog.log("$TAG-> continueLogout")
		if (!isLogoutHandlesByHost)
			VelvatraSDK.launch()
		VelvatraSDK.velvatraCallback?.onLogout()
	}

	/**
	 * The raw extras are stored right away, while the dynamic link resolves later. Binding the
	 * listeners to the activity ties them to its lifecycle.
	 */
	fun checkForDynamicLinks(intent: Intent?, activity: Activity) {
		SnappLog.log("$TAG-> createFromDynamicLink-> Starting point")
		// A null intent returns after the first log line, so nothing is stored.
		intent ?: return
		val affiliateCode = intent.getStringExtra("affiliateCode")
		val affiliateId = intent.getStringExtra("affiliateId")
		val eventId = intent.getStringExtra("eventId")
		affiliateCode?.let { DynamicLinkManager.setAffiliateCode(it) }
		affiliateId?.let { DynamicLinkManager.setAffiliateId(it) }
		eventId?.let { DynamicLinkManager.setEventId(it) }
		SnappLog.log("$TAG-> checkForDynamicLinks-> Got link params : $affiliateCode $affiliateId $eventId")
		firebaseDynamicLinks.getDynamicLink(intent)
			.addOnSuccessListener(
				activity
			) { DynamicLinkManager.createFromDynamicLink(it) }.addOnFailureListener(
				activity
			) { e -> SnappLog.log("$TAG-> checkForDynamicLinks-> Failure: " + e.message) }
	}

	fun getAffiliateCode(): String? {
		return prefsProvider.affiliateCode
	}

	fun setAffiliateCode(affiliateCode: String?) {
		prefsProvider.putAffiliateCode(affiliateCode)
	}

	fun getAffiliateId(): String? {
		SnappLog.log("$TAG-> getAffiliateId : " + prefsProvider.affiliateId)
		return prefsProvider.affiliateId
	}

	fun setAffiliateId(affiliateId: String?) {
		SnappLog.log("$TAG-> setAffiliateId : $affiliateId")
		// Null and empty ids are both ignored, so a call with "" keeps the stored id.
		if (!affiliateId.isNullOrEmpty())
			prefsProvider.putAffiliateId(affiliateId)
	}

	fun getAffiliateName(): String? {
		SnappLog.log("$TAG-> getAffiliateName : " + prefsProvider.affiliateName)
		return prefsProvider.affiliateName
	}

	fun setAffiliateName(affiliateId: String?) {
		SnappLog.log("$TAG-> setAffiliateName : $affiliateId")
		// Unlike setAffiliateId, only null is skipped here, so "" replaces the stored name.
		if (affiliateId != null)
			prefsProvider.putAffiliateName(affiliateId)
	}

	fun getVelvatraTermsUrl(): String? {
		return prefsProvider.velvatraTermsUrl
	}

	fun setVelvatraTermsUrl(velvatraTermsUrl: String?) {
		prefsProvider.putVelvatraTermsUrl(velvatraTermsUrl)
	}

	fun customLogin(customData: CustomLoginData) {
		SnappLog.log("$TAG-> customLogin-> customData: $customData")
		// The call returns at once. Collecting runs the login flow, and each emitted value is only
		// logged, so callers get no result from this method.
		VelvatraSDKInternal.velvatraScope.launch {
			authRepository.customLogin(customData).collect {
				SnappLog.log("$TAG-> customLogin-> collector: $it")
			}
		}
	}

	/**
	 * Suspends, so it must be called from a coroutine.
	 */
	suspend fun getApiKeys(): Map<String, Any?> {
		return firebaseUtil.getApiKeys()
	}

	fun setVideoTutorialUrl(tutorialVideoUrl: String?) {
		prefsProvider.putTutorialVideoUrl(tutorialVideoUrl)
	}

	fun disableLogoutFunctionality(disable: Boolean) {
		prefsProvider.putDisableLogoutFunctionality(disable)
	}

	/**
	 * With a signed-in user, the reporter data is cleared, preference flags are reset to their
	 * logged-out values, GDPR consent is revoked, and the session is ended in Firebase, Facebook
	 * and Sentry. Both branches finish with continueLogout.
	 */
	fun logout() {
        if (velvatraUser != null) {
            authRepository.clearReporterDataAfterLogout()
            velvatraFirebase.get(FirebaseMessaging::class.java).deleteToken()
            prefsProvider.putCurrentReporterRegister(false)
            prefsProvider.putCurrentReporterName(null)
            prefsProvider.putCurrentUserPhotoUrl(null)
            prefsProvider.setNotificationEnabled(true)
            prefsProvider.setGuestReporter(false)
            prefsProvider.setAnonymousBroadcastEnable(true)
            //Restore user consent
            prefsProvider.setAcceptedGDPR(false)
            prefsProvider.setFinishedLoginFlow(false)
            firebaseUtil.removeCurrentGeoFireLocation()
            AccessToken.setCurrentAccessToken(null)
            VelvatraLocationManager.cancelLocationServices()
            firebaseAuth.signOut()
			Sentry.configureScope { scope -> scope.user = null }
			continueLogout()
        } else {
			continueLogout()
        }
	}

	var customerSupportEmail: String?
		get() = prefsProvider.customerSupportEmail
		set(value) { value.let { prefsProvider.putCustomerSupportEmail(it) } }

	fun setAffiliateSecret(affiliateSecret: String) {
		prefsProvider.putAffiliateSecret(affiliateSecret)
	}

	/**
	 * Only sets consent to true. Logout is what sets it back to false.
	 */
	fun setAcceptedGDPR() {
		prefsProvider.setAcceptedGDPR(true)
	}

	fun updateUserLastInteractionTimestampIfPossible() {
		// Skipped unless isVelvatraUserLogin is true, so no timestamp is written for a missing or
		// unregistered user.
		if (isVelvatraUserLogin) authRepository.updateLastInteractionTimestamp()
	}

	fun disableNotifications() {
		prefsProvider.setNotificationEnabled(false)
		firebaseUtil.setNotificationStatus(true)
	}

	fun enableNotifications() {
		prefsProvider.setNotificationEnabled(true)
		firebaseUtil.setNotificationStatus(false)
	}

	/**
	 * The no-argument overload reads the stored flag, and the Boolean overload below writes it.
	 */
	fun isAnonymousBroadcastEnable() =  prefsProvider.isAnonymousBroadcastEnable

	fun isAnonymousBroadcastEnable(enable: Boolean) {
		prefsProvider.setAnonymousBroadcastEnable(enable)
	}
}
