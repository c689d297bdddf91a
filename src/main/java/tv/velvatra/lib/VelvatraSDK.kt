package tv.velvatra.lib

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.messaging.RemoteMessage

import tv.velvatra.lib.helpers.NotificationHelper
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.mapApp.di.application.AppInjector
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.repository.VelvatraRepository
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.lib.ui.activities.AuthActivity
import tv.velvatra.lib.ui.activities.SplashActivity
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Public entry point of the SDK for host apps. Most members call checkIfVelvatraInitProperly
 * first, so init must run before them. The overloads that take a Context set up the SDK from that
 * context themselves, because push and token callbacks can run before the host calls init.
 */
@Keep
object VelvatraSDK {

    private const val TAG = "VelvatraSDK"

    var velvatraCallback: IVelvatraCallback? = null
        private set

    //public methods
    fun isVelvatraUserLogin(context: Context): Boolean {
        VelvatraSDKInternal.initVelvatraWithContextOnly(context.applicationContext)
        val repo = VelvatraSDKInternal.velvatraRepository
        return repo!!.isVelvatraUserLogin
    }

    val isVelvatraUserLogin: Boolean
        get() {
            VelvatraSDKInternal.checkIfVelvatraInitProperly()
            return VelvatraSDKInternal.velvatraRepository!!.isVelvatraUserLogin
        }

    val isVelvatraInitSuccess: Boolean
        get() {
            val velvatraApplicationContext = VelvatraSDKInternal.applicationContext
            val velvatraRepository = VelvatraSDKInternal.velvatraRepository
            //VELVATRA is initialized only when it has the application context and the repository is not null
            return velvatraApplicationContext != null && velvatraRepository != null
        }

    fun init(
        applicationContext: Context,
        velvatraConfig: VelvatraConfig,
        velvatraCallback: IVelvatraCallback? = null
    ) {
        val isLoginMethodProvided: Boolean =
            (velvatraConfig.isGuestLoginEnable
                    || velvatraConfig.isXLoginEnabled
                    || velvatraConfig.isFacebookLoginEnabled)

        // This check runs before the try block, so a config with no login method throws to the
        // caller instead of being logged and swallowed like the errors below.
        if (!isLoginMethodProvided) throw RuntimeException("Velvatra init error - must provide at least 1 login method")

        // Any failure from here on is only logged. The SDK may then stay half configured, and
        // isVelvatraInitSuccess is how callers can tell.
        try {
            VelvatraSDKInternal.initVelvatraWithContextOnly(applicationContext)

            val velvatraRepository = VelvatraSDKInternal.velvatraRepository

            // The callback is replaced on every init, and passing null clears an earlier one.
            VelvatraSDK.velvatraCallback = velvatraCallback

            if (velvatraConfig.hasAcceptedGDPR) {
                //Lets SDK integrators accept GDPR at this point
                velvatraRepository?.setAcceptedGDPR()
            }
            // Every config value is pushed to the repository on each init, so a later init with a
            // new config overrides the earlier values. If the repository is null, all of these are
            // skipped without any error.
            velvatraRepository?.apply {
                updateUserLastInteractionTimestampIfPossible()
                // Guest login doubles as the anonymous broadcast flag, which openMapActivity uses
                // to skip the login check.
                isAnonymousBroadcastEnable(velvatraConfig.isGuestLoginEnable)
                setAffiliateSecret(velvatraConfig.affiliateSecret)
                setAffiliateCode(velvatraConfig.affiliateCode)
                isLogoutHandlesByHost = velvatraConfig.isLogoutHandlesByHost
                isDisableBackgroundLocationRequest = velvatraConfig.disableBackgroundLocationRequest
                isAllowVelvatraDismissal = velvatraConfig.allowVelvatraDismissal
                disableLogoutFunctionality(velvatraConfig.disableLogoutFunctionality)
                setVelvatraTermsUrl(velvatraConfig.velvatraTermsUrl)
                customerSupportEmail = velvatraConfig.customerSupportEmail
                setVideoTutorialUrl(velvatraConfig.tutorialVideoUrl)
                isFacebookLoginEnabled = velvatraConfig.isFacebookLoginEnabled
                isXLoginEnabled = velvatraConfig.isXLoginEnabled
            }
        } catch (e: Exception) {
            e.apply { SnappLog.log("VelvatraSDK-> INIT ERROR: $message ") }
        }
    }

    fun logout(context: Context) {
        // Makes sure a repository exists for this context, so logout works even if init was never
        // called.
        VelvatraSDKInternal.initVelvatraWithContextOnly(context.applicationContext)
        VelvatraSDKInternal.getVelvatraRepository(context)?.logout()
    }

    fun launch() {
        SnappLog.log("VelvatraSDK-> launch ")
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        if (isVelvatraUserLogin) {
            SnappLog.log("VelvatraSDK->launch->  USER IS SET ")
            VelvatraSDKInternal.openSplashActivity()

        } else {
            SnappLog.log("VelvatraSDK->launch->  openAuthActivity")
            openAuthActivity()
        }
    }

    fun openMapActivity() {
        SnappLog.log("VelvatraSDK-> openMapActivity")

        if (!VelvatraSDKInternal.didVelvatraSdkInitSuccess()) {
            SnappLog.log("VelvatraSDK-> openMapActivity ERROR - VELVATRA DID NOT INIT SUCCESS")
            return
        }

        // When anonymous broadcast is on, the map opens without checking login. Otherwise, a user
        // who is not logged in is sent to the auth screen.
        if (VelvatraSDKInternal.velvatraRepository!!.isAnonymousBroadcastEnable()) {
            openMapActivityIntent()
        } else {
            if (isVelvatraUserLogin) {
                SnappLog.log("VelvatraSDK-> openMapActivity-> isVelvatraUserLogin TRUE")
                openMapActivityIntent()
            } else {
                SnappLog.log("VelvatraSDK-> openMapActivity-> isVelvatraUserLogin FALSE")
                openAuthActivity()
            }
        }
    }

    fun openTermsAndAgreementsWeb(context: Context) {
        //VELVATRA url
        var urlToOpen = context.getString(R.string.velvatra_terms_url)

        //If urlFromVelvatra does not return null - then this url is the correct url to show the terms to users
        val urlFromVelvatra = velvatraTermsUrl
        // The terms URL from the config wins over the bundled string resource. The resource is
        // only used when no URL was configured. The getter calls checkIfVelvatraInitProperly, so
        // this path also needs init.
        if (urlFromVelvatra != null) {
            urlToOpen = urlFromVelvatra
        }
        VelvatraSDKInternal.openExternalBrowser(context, urlToOpen)
    }

    fun openPrivacyWeb(context: Context) {
        //Open Velvatra Privacy Web
        val privacyUrl = context.getString(R.string.velvatra_privacy_url)
        VelvatraSDKInternal.openExternalBrowser(context, privacyUrl)
    }

    fun openLicensesWeb(context: Context) {
        //Open Velvatra Licenses Web
        val licensesUrl = context.getString(R.string.velvatra_licenses_url)
        VelvatraSDKInternal.openExternalBrowser(context, licensesUrl)
    }

    fun disableNotifications() {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        VelvatraSDKInternal.velvatraRepository?.disableNotifications()
    }

    fun enableNotifications() {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        VelvatraSDKInternal.velvatraRepository?.enableNotifications()
    }

    /**
     * Reads the flag straight from preferences, so it needs no init, unlike enableNotifications
     * and disableNotifications.
     */
    fun isNotificationsEnabled(context: Context): Boolean {
        val prefsProvider = PrefsProvider(context)
        return prefsProvider.isNotificationsEnabled()
    }

    fun setAffiliateCode(affiliateCode: String?) {
        VelvatraSDKInternal.setAffiliateCode(affiliateCode)
    }

    fun checkForDynamicLinks(intent: Intent?, activity: Activity) {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        VelvatraSDKInternal.velvatraRepository?.checkForDynamicLinks(intent, activity)
    }

    fun processNewToken(context: Context) {
        SnappLog.log("VelvatraSDK: processNewToken starting point")
        // isVelvatraUserLogin(context) already sets up the SDK from the application context, so
        // calling initVelvatraWithContextOnly again here repeats that step.
        if (isVelvatraUserLogin(context)) {
            SnappLog.log("VelvatraSDK: processNewToken user is login")
            //update repo
            VelvatraSDKInternal.initVelvatraWithContextOnly(context.applicationContext)

            //Service should take care of updating the data to velvatra when needed
            VelvatraSDKInternal.startDataUpdaterService()
        } else {
            SnappLog.log("VelvatraSDK: processNewToken user is NOT login")
        }
    }

    val velvatraUser: FirebaseUser?
        get() {
            VelvatraSDKInternal.checkIfVelvatraInitProperly()
            return VelvatraSDKInternal.velvatraRepository?.velvatraUser
        }

    fun logout() {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()

        // Unlike logout(context), this throws if the repository is null rather than skipping
        // quietly.
        VelvatraSDKInternal.velvatraRepository!!.logout()
    }

    fun startUploadingSpeedTestOld(context: Context) {
        VelvatraSDKInternal.startUploadSpeedTestOld(context)
    }

    fun startUploadingSpeedTest(context: Context, isBroadcasting: Boolean = false) {
        VelvatraSDKInternal.startUploadSpeedTest(context, isBroadcasting)
    }

    /**
     * Logs in with user data supplied by the host app,
     * optionally through the splash screen
     */
    fun customLogin(
        displayName: String,
        userId: String? = null,
        userToken: String? = null,
        openSplash: Boolean = false
    ) {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        // The affiliate code is read now, when the call is made. A later setAffiliateCode call
        // does not change this login.
        // userToken is the user's e-mail; userId (the host's CPF) is no image URL and is not sent on.
        val loginData = CustomLoginData(
            displayName = displayName,
            email = userToken,
            launchAfterLogin = openSplash,
            affiliateSignUpCode = VelvatraSDKInternal.getAffiliateCode()
        )
        // With openSplash, the login data goes to the splash screen, and the repository login call
        // is skipped here.
        if (openSplash) {
            VelvatraSDKInternal.openSplashActivity(SplashActivity.TYPE_CUSTOM_LOGIN, loginData)
        } else {
            VelvatraSDKInternal.velvatraRepository?.customLogin(loginData)
        }
    }

    val tutorialVideoUrl: String?
        get() {
            VelvatraSDKInternal.checkIfVelvatraInitProperly()
            return VelvatraSDKInternal.velvatraRepository?.tutorialVideoUrl
        }

    val velvatraTermsUrl: String?
        get() {
            VelvatraSDKInternal.checkIfVelvatraInitProperly()
            return VelvatraSDKInternal.velvatraRepository?.getVelvatraTermsUrl()
        }

    val customerSupportEmail: String?
        get() {
            VelvatraSDKInternal.checkIfVelvatraInitProperly()
            return VelvatraSDKInternal.velvatraRepository?.customerSupportEmail
        }

    fun getAffiliateId(): String? {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        return VelvatraSDKInternal.velvatraRepository?.getAffiliateId()
    }

    /**
     * Works without init. It uses the passed context, which may be null, to get the repository.
     */
    fun getAffiliateId(context: Context?): String? {
        return VelvatraSDKInternal.getVelvatraRepository(context)?.getAffiliateId()
    }

    fun getAffiliateName(): String? {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        return VelvatraSDKInternal.velvatraRepository?.getAffiliateName()
    }

    fun handleVelvatraPush(context: Context, remoteMessage: RemoteMessage) {
        // Pushes are dropped while no user is logged in. The login check itself sets up the SDK
        // from the application context.
        if (isVelvatraUserLogin(context)) {
            SnappLog.log("VelvatraSDK: handleVelvatraPush USER LOGIN")
            // The SDK is set up again from the raw context only when the earlier setup did not
            // leave both an application context and a repository.
            if (!isVelvatraInitSuccess) {
                VelvatraSDKInternal.initVelvatraWithContextOnly(context)
            }
            NotificationHelper.handleVelvatraPush(context, remoteMessage)
        } else {
            SnappLog.log("VelvatraSDK: handleVelvatraPush USER NOT LOGIN")
        }
    }

    fun isVelvatraPush(remoteMessage: RemoteMessage): Boolean {
        return NotificationHelper.isVelvatraPush(remoteMessage)
    }

    private fun openMapActivityIntent() {
        val context = VelvatraSDKInternal.applicationContext
        if (context != null) {
            // The DI component is built before MapsActivity starts, so the activity can use it. If
            // there is no application context, nothing happens and nothing is logged.
            AppInjector.buildComponent(context)
            val i = Intent(context, MapsActivity::class.java)
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }

    fun openAuthActivity() {
        VelvatraSDKInternal.checkIfVelvatraInitProperly()
        AuthActivity.startActivity(
            VelvatraSDKInternal.applicationContext!!,
            VelvatraSDKInternal.getAffiliateCode()
        )
    }
}
