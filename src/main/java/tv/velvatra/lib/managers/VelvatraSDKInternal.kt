/*
 * Holds the SDK's shared state (application context, a lazily created repository and a supervisor
 * coroutine scope) and routes host-app calls through it. initVelvatraWithContextOnly must run
 * first: it stores the context and creates the repository, then, once per process, enqueues the
 * data updater work, attaches the background lifecycle observer and starts Sentry before setting
 * isCoreDataInitSuccessfully. Several setters and the location starter call
 * checkIfVelvatraInitProperly, which throws when that setup is missing. Broadcasting first
 * resolves an address, then picks the HLS or Wowza screen by feature flag and API level.
 */
package tv.velvatra.lib.managers

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.google.android.gms.maps.model.LatLng

import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.callbacks.IEventCreatorCallback
import tv.velvatra.lib.callbacks.IEventIdErrorCallback
import tv.velvatra.lib.helpers.PermissionsHelper
import tv.velvatra.lib.interfaces.IGeoLocationAddressCallback
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.repository.VelvatraRepository
import tv.velvatra.lib.services.UpdaterDataWorker
import tv.velvatra.lib.ui.activities.SplashActivity
import tv.velvatra.lib.ui.activities.broadcasting.BroadcastingActivity
import tv.velvatra.lib.ui.activities.broadcasting.WowzaCameraActivity
import tv.velvatra.lib.ui.activities.updateDetails.UpdateUserDetailsActivity
import tv.velvatra.lib.util.BackgroundListener
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestService
import tv.velvatra.stream.camera2.video.services.UploadSpeedTestServiceOld
import tv.velvatra.stream.firebase.utils.SnappLog

internal object VelvatraSDKInternal {

    /**
     * Assigned by initVelvatraWithContextOnly; the activity launchers below do nothing while it is
     * null.
     */
    var applicationContext: Context? = null

    /**
     * Cached by getVelvatraRepository on its first call with a non-null context, so later calls
     * reuse that first instance whatever context they pass.
     */
    var velvatraRepository: VelvatraRepository? = null
        private set

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its siblings; with no
     * dispatcher given, launches without one run on Dispatchers.Default.
     */
    val velvatraScope = CoroutineScope(SupervisorJob())

    /**
     * Set true at the end of the first init, so repeated init calls skip the one-time steps and
     * initSentry returns early.
     */
    private var isCoreDataInitSuccessfully = false

    /**
     * Lifecycle observers must be added on the main thread, so the add is moved to
     * Dispatchers.Main inside a launch that starts on the default dispatcher.
     */
    private fun initBackgroundListener() {
        velvatraScope.launch {
            launch(Dispatchers.Main) {
                ProcessLifecycleOwner.get().lifecycle.addObserver(BackgroundListener)
            }
        }
    }

    private fun initSentry() {
        SnappLog.log("VelvatraSDKInternal-> initSentry-> isCoreDataInitSuccessfully: $isCoreDataInitSuccessfully ")
        // Init calls this before setting the flag, so in that path the body runs once.
        if (isCoreDataInitSuccessfully) {
            return
        }

        applicationContext?.let {

            SnappLog.log("VelvatraSDKInternal-> initSentry-> SentryAndroid.init")

            SentryAndroid.init(it) { options ->
                options.isDebug = false
                options.release = "1.4.82"
                // Send plain messages, but only errors whose stack trace comes from the SDK's own packages
                options.setBeforeSend { event, _ ->
                    event.message?.let { message ->
                        if (!message.formatted.isNullOrEmpty()) {
                            SnappLog.log("VelvatraSDKInternal-> initSentry-> SENTRY MESSAGE SENT:  ${message.formatted}")
                            return@setBeforeSend event
                        }
                    }
                    // The full stack trace text is searched, so any frame from a tv.velvatra
                    // package qualifies; an error whose trace holds only host-app frames returns
                    // null and is dropped.
                    val originalThrowableMessage = event.throwable ?.stackTraceToString()
                    SnappLog.log("VelvatraSDKInternal-> initSentry-> SENTRY ERROR-> originalThrowableMessage: $originalThrowableMessage")
                    if (!originalThrowableMessage.isNullOrEmpty() && originalThrowableMessage.contains("tv.velvatra")) {
                        SnappLog.log("VelvatraSDKInternal-> initSentry-> ============ VELVATRA ERROR!")
                        return@setBeforeSend event
                    } else {
                        SnappLog.log("VelvatraSDKInternal-> initSentry-> ============ NOT A VELVATRA ERROR")
                        null
                    }
                }
            }

            // Attaches the repository's user to Sentry right after init so later events carry it.
            createSentryUser()
        }
    }

    /**
     * A null context does nothing and the callback is never invoked; otherwise the result arrives
     * through the callback.
     */
    fun createEvent(context: Context?, latLng: LatLng?, isWavApp: Boolean, title: String?, description: String?, eventCreatorCallback: IEventCreatorCallback?){
        context?.let {
            FirebaseUtil.getInstance(context).createAffiliateEvent(latLng, isWavApp, title, description, eventCreatorCallback)
        }
    }

    private fun navigateToHlsStreamingActivity(context: Context, eventId: String, address: String?) {
        // Writes the looked-up repository back into the cache; the !! calls throw if the
        // repository or its affiliate id is null. A null address becomes "" and a null reporterId
        // becomes "".
        val repository = getVelvatraRepository(context)

        velvatraRepository = repository
        val affiliateId = repository!!.getAffiliateId()!!
        val address = address ?: ""
        val reporterImageUrl = repository.reporterImageUrl
        val reporterName = repository.reporterName
        val reporterId = repository.reporterId ?: ""

        val broadcastModel = BroadcastModel(
            eventId = eventId,
            affiliateId = affiliateId,
            location = address,
            reporterImageUrl = reporterImageUrl,
            reporterId = reporterId,
            reporterName = reporterName,
            velvatraSdkVersion = "1.4.82"
        )
        BroadcastingActivity.startActivity(context, broadcastModel)
    }

    private fun navigateToWowzaBroadcastingActivity(context: Context, eventId: String, address: String?) {
        // The address goes into the extra unchanged, possibly null; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context, such as the application, start the screen.
        val intent = Intent(context, WowzaCameraActivity::class.java)

        intent.putExtra("EVENT_ID", eventId)
        intent.putExtra("address", address)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        context.startActivity(intent)
    }

    private fun startBroadcastingAfterAddressReceived(context: Context, eventId: String, address: String?) {
        // Example: flag on and API 25 opens the Wowza screen; flag on and API 26 opens the HLS
        // screen; flag off always opens Wowza.
        if(FeatureFlagManager.isNewStreamingSdk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            navigateToHlsStreamingActivity(context, eventId, address)
        else
            navigateToWowzaBroadcastingActivity(context, eventId, address)
    }

    /**
     * A null eventId reports onError at once and skips the lookup. Both lookup outcomes start
     * broadcasting and then report onSuccess; a failed lookup only loses the address.
     */
    fun startBroadcasting(context: Context, eventId: String?, startBroadcastingCallback: IEventIdErrorCallback) {

        if (eventId == null) {
            startBroadcastingCallback.onError()
            return
        }

        VelvatraLocationManager.getLocationNameFromLatLang(context , object : IGeoLocationAddressCallback {
            override fun onAddressName(address: String?) {
                startBroadcastingAfterAddressReceived(context, eventId, address)
                startBroadcastingCallback.onSuccess()
            }

            override fun onFailure() {
                startBroadcastingAfterAddressReceived(context, eventId, null)
                startBroadcastingCallback.onSuccess()
            }

        })
    }

    /**
     * Missing fields are checked before the type, so an Activity context passes the first test and
     * fails the second.
     */
    fun checkIfVelvatraInitProperly() {
        if (applicationContext == null || velvatraRepository == null) {
            throw RuntimeException("Velvatra must init first")
        } else if (applicationContext !is Application) {
            throw RuntimeException("Velvatra context must be an application context")
        }
    }

    /**
     * Does nothing without a repository or user; email and username are set only when non-empty,
     * so Sentry never receives blank values for them.
     */
    fun createSentryUser() {
        SnappLog.log("VelvatraSDKInternal-> createSentryUser")

        val reporterName = velvatraRepository?.reporterName

        velvatraRepository?.velvatraUser?.let {
            val user = User()
            user.id = it.uid
            if (!it.email.isNullOrEmpty()) {
                user.email = it.email
            }
            if (!reporterName.isNullOrEmpty()) {
                user.username = reporterName
            }
            Sentry.setUser(user)
            SnappLog.log(
                "VelvatraSDKInternal->Sentry User->  username: ${user.username} user id: ${user.id} email: ${user.email}"
            )
        }
    }

    fun didVelvatraSdkInitSuccess(): Boolean {
        return isCoreDataInitSuccessfully
    }

    fun getAffiliateCode(): String? {
        return velvatraRepository?.getAffiliateCode()
    }

    fun getVelvatraRepository(context: Context?): VelvatraRepository? {
        // A null context returns null even when a repository is already cached.
        context ?: return null
        if (velvatraRepository == null) {
            velvatraRepository = VelvatraRepository.getInstance(context)
        }
        return velvatraRepository
    }

    fun hasLocationPermissionsGranted(): Boolean {
        checkIfVelvatraInitProperly()
        // The check above throws first if the context is unset, so the !! here cannot fail.
        return PermissionsHelper.hasLocationPermissions(applicationContext!!)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun hasNotificationPermissionsGranted(): Boolean {
        // No init check here, so calling it before init throws NullPointerException on the !!.
        return PermissionsHelper.hasNotificationPermissions(applicationContext!!)
    }

    fun initVelvatraWithContextOnly(applicationContext: Context) {
        // The context and repository are assigned before startDataUpdaterService because its check
        // would otherwise throw. A later call replaces the context but keeps the existing
        // repository.
        this.applicationContext = applicationContext

        if (velvatraRepository == null) {
            getVelvatraRepository(applicationContext)
        }

        if (!isCoreDataInitSuccessfully) {
            startDataUpdaterService()
            initBackgroundListener()
            initSentry()
            isCoreDataInitSuccessfully = true
        }
    }

    fun isAllowVelvatraDismissal(context: Context?): Boolean {
        // Returns false when the context is null or no repository is available.
        return getVelvatraRepository(context)?.isAllowVelvatraDismissal ?: false
    }

    fun openExternalBrowser(context: Context?, url: String?) {
        context ?: return
        url ?: return
        // Null or empty URLs are ignored without an error.
        if (url.isEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun openSplashActivity() {
        openSplashActivity(SplashActivity.TYPE_SPLASH_DELAY)
    }

    /**
     * customLoginData defaults to null, so the no-argument overload passes no login data.
     */
    fun openSplashActivity(
        from: Int,
        customLoginData: CustomLoginData? = null
    ) {
        applicationContext?.let {
            SplashActivity.startActivity(it, from, customLoginData)
        }
    }

    fun openUpdateDetailsActivity() {
        applicationContext?.let {
            UpdateUserDetailsActivity.startActivity(it)
        }
    }

    fun setAffiliateCode(affiliateCode: String?) {
        // Unlike the affiliate id and name setters, this and setVelvatraTermsUrl skip the init
        // check and do nothing while the repository is null.
        velvatraRepository?.setAffiliateCode(affiliateCode)
    }

    fun setAffiliateId(affiliateId: String?) {
        checkIfVelvatraInitProperly()
        velvatraRepository?.setAffiliateId(affiliateId)
    }

    fun setAffiliateName(affiliateName: String?) {
        checkIfVelvatraInitProperly()
        velvatraRepository?.setAffiliateName(affiliateName)
    }

    fun setVelvatraTermsUrl(url: String?) {
        velvatraRepository?.setVelvatraTermsUrl(url)
    }

    fun startDataUpdaterService() {
        // Throws unless init has set both applicationContext and the repository and the context is
        // an Application; callers reach this from initVelvatraWithContextOnly after both are
        // assigned.
        checkIfVelvatraInitProperly()
        // Work is enqueued only when the SDK reports init success and a logged-in user; a one-time
        // request runs once per enqueue, and init calls this only on its first pass.
        if (VelvatraSDK.isVelvatraInitSuccess && VelvatraSDK.isVelvatraUserLogin && applicationContext != null) {
            val request: WorkRequest = OneTimeWorkRequest.Builder(UpdaterDataWorker::class.java)
                .build()
            WorkManager
                .getInstance(applicationContext!!)
                .enqueue(request)
        }
    }

    fun startLocationService() {
        checkIfVelvatraInitProperly()
        // A null repository or flag counts as not disabled; a true flag returns before any
        // permission check.
        if (velvatraRepository?.isDisableBackgroundLocationRequest == true) {
            SnappLog.log("VelvatraSDKInternal-> startLocationService: BACKGROUND LOCATION IS DISABLED")
            return
        }

        // The callback fires each time permissions are present, just before the service is
        // started.
        if (hasLocationPermissionsGranted()) {
            VelvatraSDK.velvatraCallback?.onHasGrantedLocationPermissions()

            VelvatraLocationManager.startLocationServiceByAndroidVersion()
        }
    }


    fun startUploadSpeedTest(context: Context, isEnablePowerManager : Boolean = false) {
        // Both lookups hit the same cached repository; null ids pass through to the service
        // unchanged.
        val reporterId = getVelvatraRepository(context)?.reporterId
        val affiliateId = getVelvatraRepository(context)?.getAffiliateId()
        UploadSpeedTestService.startService(context, reporterId, affiliateId, isEnablePowerManager)
    }

    fun startUploadSpeedTestOld(context: Context) {
        // Same lookup as startUploadSpeedTest, but the older service takes no power-manager flag.
        val reporterId = getVelvatraRepository(context)?.reporterId
        val affiliateId = getVelvatraRepository(context)?.getAffiliateId()
        UploadSpeedTestServiceOld.startService(context, reporterId, affiliateId)
    }
}
