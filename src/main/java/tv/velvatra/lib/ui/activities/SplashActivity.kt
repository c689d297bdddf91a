/*
 * Shows a splash screen that either logs in with custom login data or fetches feature flags
 * through SplashViewModel, depending on an Intent extra, then opens the map screen through
 * VelvatraSDK. afterInit records the start time, arms a fallback timer and picks the work by type.
 * Results come back as SplashEvent values collected while the activity is STARTED. A navigation
 * event opens the map and finishes, while an error event cancels both timer scopes and shows a
 * dialog whose buttons finish the activity.
 */
package tv.velvatra.lib.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.interfaces.IAlertDialogCallback
import tv.velvatra.lib.pojos.CustomLoginData
import tv.velvatra.lib.viewModels.SplashViewModel
import tv.velvatra.stream.firebase.utils.SnappLog

class SplashActivity() : BaseActivity() {

    companion object {
        /**
         * Minimum splash time: 1 * 1000 = 1000 ms.
         */
        private const val SPLASH_MIN_DELAY = 1 * 1000L
        /**
         * 12 * 1000 = 12000 ms, after which startSplashTimeout opens the map whatever the view
         * model has done.
         */
        private const val SPLASH_TIME_LIMIT = 12 * 1000L
        private const val TYPE = "type"
        const val TYPE_CUSTOM_LOGIN = 10
        const val TYPE_SPLASH_DELAY = 11

        /**
         * The NEW_TASK flag lets a non-Activity context start this screen. With this overload a
         * TYPE_CUSTOM_LOGIN launch carries no data, so signUserWithCustomData finishes at once.
         */
        fun startActivity(context: Context, type: Int) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startActivity(
            context: Context,
            type: Int,
            data: CustomLoginData?
        ) {
            val intent = Intent(context, SplashActivity::class.java)
            // Uses the same "extraData" key that getBundle reads with getParcelable.
            intent.putExtra("extraData", data)
            intent.putExtra(TYPE, type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private var customLoginData: CustomLoginData? = null
    private var splashStartTime = 0L
    /**
     * These plain scopes are not tied to the lifecycle, so cancelSplashDelays must cancel them by
     * hand.
     */
    private val splashTimeoutScope = CoroutineScope(Dispatchers.Main)
    private val splashScope = CoroutineScope(Dispatchers.Main)
    /**
     * Stays TYPE_SPLASH_DELAY when the launching Intent has no type extra.
     */
    private var type = TYPE_SPLASH_DELAY
    internal val splashViewModel: SplashViewModel by viewModels()

    /**
     * The empty body means back presses are ignored while the splash is showing.
     */
    override fun onBackPressed() {

    }

    override fun beforeInit() {
    }

    override fun initViews() {
    }

    override fun setDefaultViewsBehaviour() {
    }

    override fun setViewsClickListener() {
    }

    override fun setRootView(): View {
        return View.inflate(this, R.layout.activity_velvatra_splash, null)
    }

    override fun afterInit() {
        splashStartTime = System.currentTimeMillis()
        // The timer is armed before any work starts, so the map still opens after 12 s if the view
        // model never emits.
        startSplashTimeout()
        setSplashByType()
    }

    override fun subscribeToViewModel() {
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and starts again when it
            // returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                splashViewModel.splashEvent.collect {
                    SnappLog.log("SplashActivity-> splashEvent-> event: $it")
                    when (it) {
                        SplashViewModel.SplashEvent.NavigateToMapsActivity -> {
                            openMapsActivity()
                        }

                        is SplashViewModel.SplashEvent.ShowErrorDialog -> {
                            doWhenCustomLoginFailed(it.message)
                        }
                    }
                }
            }
        }
    }

    override fun getBundle(bundle: Bundle?) {
        // A null bundle or a missing key both give TYPE_SPLASH_DELAY.
        type = bundle?.getInt(TYPE, TYPE_SPLASH_DELAY) ?: TYPE_SPLASH_DELAY

        customLoginData = bundle?.getParcelable("extraData")
    }

    private fun doWhenCustomLoginFailed(msg: String?) {
        // Cancelling first stops the fallback timer from opening the map while the error dialog is
        // on screen.
        cancelSplashDelays()
        showErrorAlertDialog(msg, object : IAlertDialogCallback {
            override fun onNegativeButtonClick() {
                finish()
            }

            override fun onActionButtonClick() {
                finish()
            }
        })
    }

    private fun cancelSplashDelays() {
        splashTimeoutScope.cancel()
        splashScope.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelSplashDelays()
    }

    private fun setSplashByType() {
        // For any other type value no work starts, and only the 12 s timeout leaves this screen.
        when (type) {
            TYPE_CUSTOM_LOGIN -> {
                signUserWithCustomData()
            }

            TYPE_SPLASH_DELAY -> {
                getFeatureFlags()
            }
        }
    }

    private fun getFeatureFlags() {
        splashViewModel.getFeatureFlags()
    }

    override fun onResume() {
        super.onResume()
        SnappLog.logSplash("SplashActivity-> onResume")
    }

    // Opens the map anyway if no splash event arrived within the time limit
    private fun startSplashTimeout() {
        splashTimeoutScope.launch {
            delay(SPLASH_TIME_LIMIT)
            openMapsActivity()
        }
    }

    private fun signUserWithCustomData() {
        SnappLog.log("SplashActivity-> signUserWithCustomData->  customLoginData: $customLoginData")
        // The return skips the rest once the data reaches the view model. Only null data falls
        // through to the log line and finish.
        customLoginData?.let {
            splashViewModel.customLogin(it)
            return
        }
        SnappLog.log("SplashActivity-> signUserWithCustomData-> something went wrong, custom data is null ")
        finish()
    }

    private fun startSplashDelay() {
        // Launched in splashTimeoutScope, so cancelSplashDelays cancels it too.
        splashTimeoutScope.launch {
            delay(SPLASH_MIN_DELAY)
            openMapsActivity()
        }
    }

    private fun openMapsActivity() {
        SnappLog.log("SplashActivity-> openMapsActivity")
        VelvatraSDK.openMapActivity()
        // Finishing leads to onDestroy, which cancels any timer still pending so it cannot open
        // the map a second time.
        finish()
    }
}
