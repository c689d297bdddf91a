package tv.velvatra.lib.ui.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import io.sentry.Sentry
import tv.velvatra.lib.R
import tv.velvatra.lib.exceptionManager.CosmosException
import tv.velvatra.lib.interfaces.IAlertDialogCallback
import tv.velvatra.lib.ui.dialogs.LoadingDialogLottie
import tv.velvatra.lib.util.GeneralMethods
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Base activity class with common methods.
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    protected var dialog: AlertDialog? = null

    private lateinit var loadingDialogLottie: LoadingDialogLottie

    private var isNeedExitDelay: Boolean = false

    // flag that indicates that the user can exit the app or not
    private var isReadyToExit: Boolean = false

    private var previousState: Boolean = true

    private var crashHandler: Thread.UncaughtExceptionHandler? = null
    private var previousCrashHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Interface used to notify network changes
     */
    interface INoNetworkCallback {
        fun onActionButtonClick()
    }

    /**
     * Checking device for Play Services APK.
     */
    private fun checkPlayServicesAvailable() {
        val GOOGLE_API_AVAILABILITY: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val playServiceCheckResult: Int = GOOGLE_API_AVAILABILITY.isGooglePlayServicesAvailable(this)
        // When the error is resolvable, the system dialog is shown. Otherwise the activity
        // finishes, because it cannot run without Play Services.
        if (playServiceCheckResult != ConnectionResult.SUCCESS) {
            if (GOOGLE_API_AVAILABILITY.isUserResolvableError(playServiceCheckResult)) {
                val errorDialog: Dialog? = GOOGLE_API_AVAILABILITY.getErrorDialog(this, playServiceCheckResult,
                        PLAY_SERVICES_REQUEST_CODE)
                errorDialog?.show()
            } else {
                Log.i(TAG, "This device is not supported.")
                this.finish()
            }
        }
    }

    /**
     * Init base methods and objects
     */
    private fun initBaseActivity() {
        loadingDialogLottie = LoadingDialogLottie(this)
        setStatusBarTransparentColor()
    }

    /**
     * Method that changes the color of Status bar on Marshmallow (6.0) & up to the background color.
     */
    private fun setStatusBarTransparentColor() {
        // on marshmallow devices and up. set the status bar color with light status bar icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window: Window = this.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // status bar color
            window.statusBarColor = ContextCompat.getColor(this, R.color.velvatra_background_color)
            // Assigning here replaces all earlier visibility flags instead of adding to them.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Shows the system bars by removing all the flags
     * except for the ones that make the content appear under the system bars.
     */
    private fun showSystemUI() {
        // Only the layout flags are kept, so the bars reappear while the content still lays out
        // behind them.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * This method starts the timer that warns the user ether he really wants to exit the app or not
     */
    private fun startExitTimer() {
        Toast.makeText(applicationContext, getString(R.string.velvatra_press_again_to_exit), Toast.LENGTH_SHORT).show()
        isReadyToExit = true
        // After EXIT_TIME, 2000 ms, the flag resets, so two presses 2.5 seconds apart count as two
        // first presses.
        GeneralMethods.customHandler({ isReadyToExit = false }, EXIT_TIME)
    }

    /**
     * Show waiting dialog to block UI.
     */
    protected open fun blockUI() {
        loadingDialogLottie.show()
    }

    /**
     * Starts [ExitAppActivity] in a new, cleared task to exit the application.
     */
    protected fun exitApplication() {
        val intent = Intent(this@BaseActivity, ExitAppActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task before
        // ExitAppActivity starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * This method hides the Android keyboard.
     */
    protected fun hideKeyboard() {
        // The content root is used only for its window token. Before setContentView it may be
        // missing, and then nothing is done.
        val view: View? = findViewById(android.R.id.content)
        if (view != null) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * This method hide the system ui action bars.
     * 1.Keep the app content from jumping during UI changes. This may happen if the system bars appear and disappear
     * at the same time as the action bar.
     * 2.Hide the notification (status) bar.
     * 3.Hide the navigation bar.
     */
    protected fun hideSystemUI() {
        setStatusBarTransparentColor()
        // IMMERSIVE_STICKY lets a swipe reveal the bars only for a moment and then hides them
        // again. The LAYOUT flags keep the content from resizing when the bars change.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Checking if the given string is not null or empty.
     *
     * @return **true** if contains text otherwise **FALSE**.
     */
    protected fun isValidString(string: String?): Boolean {
        return !TextUtils.isEmpty(string)
    }

    /**
     * Build in method back button pressed. Override this method to do things before back button is pressed.
     */
    override
    fun onBackPressed() {
        // The double-back exit applies only when the child opted in through setNeedExitDelay and
        // no fragment is on the back stack. Otherwise back behaves normally, popping fragments
        // first.
        if (isNeedExitDelay && supportFragmentManager.backStackEntryCount == 0) {
            // A second press that lands within EXIT_TIME of the first finishes the task. A first
            // press only arms the timer and shows the hint toast.
            if (isReadyToExit) {
                // exit app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // finishAndRemoveTask also drops the task from recents. It needs API 21, so
                    // older devices fall back to finish().
                    finishAndRemoveTask()
                } else {
                    finish()
                }
            }
            startExitTimer()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Build in method on created. Called at the time when the user first opens the screen
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each created activity installs a new handler for uncaught exceptions on every thread.
        // onDestroy restores the previous one only if it is still the one this activity installed.
        previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        crashHandler = CosmosException()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        // The flag is cleared here, before the init steps run, so a child that opts in from one of
        // those steps keeps its choice.
        isNeedExitDelay = false // default value for each child activity
        // The steps run in a fixed order. initBaseActivity must come first because blockUI and
        // showUI use loadingDialogLottie. setContentView must come before initViews so that views
        // can be found. Any exception from these steps is reported and the activity is closed
        // rather than left half built.
        try {
            // init common methods and objects
            initBaseActivity()

            // set activity view
            setContentView(setRootView())

            // init child activity methods
            beforeInit()

            // check if we get bundles
            getBundle(intent?.extras)

            // init class views and global variables
            initViews()

            // set default values in components etc
            setDefaultViewsBehaviour()

            // run after child activity init's ui components
            afterInit()

            // view listeners
            setViewsClickListener()

            // init viewModel
            subscribeToViewModel()
        } catch (e: Exception) {
            // report the init failure and close the activity
            SnappLog.log("BaseActivity-> INIT ERROR!!!!!!!!! APP CRASH WHILE INIT")
            Sentry.captureException(e)
            finish()
        }
    }

    /**
     * Clean clear all
     */
    override
    fun onDestroy() {
        super.onDestroy()
        // This restores the process-wide handler only if no other activity installed one later.
        if (Thread.getDefaultUncaughtExceptionHandler() === crashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler)
        }
        // The loading dialog is dismissed when pausing and when destroying, so a blocked UI never
        // outlives the screen.
        showUI()
        dialog?.dismiss()
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been killed.
     */
    override
    fun onPause() {
        super.onPause()
        showUI()
    }

    /**
     * Opens the given URL in an external browser, if one can handle it.
     *
     * @param url The URL to be opened.
     */
    protected fun openExternalBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Without an app that can handle the URL, the call does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Child activities overrides this method to declare if double tap on back button is needed to
     * exit (home activity), or one tap is enough.
     */
    protected open fun setNeedExitDelay() {
        // Overriding this without calling super leaves the single-press back behaviour in place.
        isNeedExitDelay = true
    }

    /**
     * Method to show simple alert dialog error using [showSimpleAlertDialog]
     */
    protected fun showErrorAlertDialog(errorMessage: String?, errorMessages: IAlertDialogCallback?) {
        /* Set title */
        val title = getString(R.string.velvatra_dialog_error_title)
        // A null or empty message falls back to the default error text.
        val messageDialog = //If no message is passed get the default message.
            if (TextUtils.isEmpty(errorMessage))
                getString(R.string.velvatra_dialog_error_default_message)
            else
                errorMessage

        /* Set action button */
        val actionButtonLabel = getString(R.string.velvatra_dialog_error_action_button)

        /* Show dialog */
        showSimpleAlertDialog(title, messageDialog, actionButtonLabel, null, errorMessages)
    }

    /**
     * Show no network dialog.
     */
    protected fun showNetworkDialog(callback: INoNetworkCallback) {
        /* Set title */
        val title = getString(R.string.velvatra_dialog_no_network_title)

        /* Set message */
        val message = getString(R.string.velvatra_dialog_no_network_message)

        /* Set action button */
        val actionButtonLabel = getString(R.string.velvatra_dialog_no_network_action_button)

        /* Set negative button */
        val negativeButtonLabel = getString(R.string.velvatra_dialog_no_network_negative_button)

        /* Show dialog */
        showSimpleAlertDialog(title, message, actionButtonLabel, negativeButtonLabel, object : IAlertDialogCallback {
            // The negative button only dismisses the dialog. The caller is notified of the action
            // button alone.
            override fun onNegativeButtonClick() {
                dialog?.dismiss()
            }

            override fun onActionButtonClick() {
                // forward the action button click to the caller
                callback.onActionButtonClick()
            }
        })
    }

    /**
     * Method to show simple alert dialog
     *
     * @param title String of the title
     * @param message String of the message
     * @param positiveText String text for positive button
     * @param negativeText String text for negative button
     * @param callback Callback of Dialog's buttons
     */
    protected fun showSimpleAlertDialog(title: String?, message: String?, positiveText: String?, negativeText: String?, callback: IAlertDialogCallback?) {
        val builder = AlertDialog.Builder(this)
        // Empty or null texts are skipped, so passing null for negativeText gives a single-button
        // dialog.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (!TextUtils.isEmpty(positiveText)) {
            // The callback runs before the dialog is dismissed. A null callback still closes the
            // dialog.
            builder.setPositiveButton(positiveText) { dialog, _ ->
                callback?.onActionButtonClick()
                dialog.dismiss()
            }
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText) { dialogInterface, _ ->
                callback?.onNegativeButtonClick()
                dialogInterface.dismiss()
            }
        }
        // The dialog is kept in a field so that onDestroy and the no-network callback can dismiss
        // it. A newer call replaces the reference to any earlier dialog.
        dialog = builder.create()
        // show() must come before getButton, because the buttons exist only after the dialog is
        // shown. getButton returns null for a button that was not added.
        dialog!!.show()
        // Back and outside taps cannot dismiss the dialog, so it closes only through its buttons.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.velvatraColor))
        dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.velvatra_greyish_two))
        dialog!!.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.velvatra_greyish_two))
    }

    /**
     * When a user must write on edit text this method will be called to open the keyboard immediately. This will help user
     * not to hit again the edit text if the keyboard gone away for any reason
     *
     * @param view Which view should have focus and the keyboard open?
     */
    open fun showSoftKeyboard(view: View) {
        // The keyboard is requested only if the view actually took focus. SHOW_FORCED keeps it
        // open until it is hidden explicitly.
        if (view.requestFocus()) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }
    }


    /**
     * Method to show simple alert dialog
     * @param title String the title to be shown
     * @param message String the message to be shown
     * @param callback Callback of Dialog's buttons
     */
    protected fun showSuccessAlertDialog(title: String?, message: String?, callback: IAlertDialogCallback?) {
        /* Set the title*/
        val titleDialog = //If no title is passed don't show a title.
            if (TextUtils.isEmpty(title))
                // A null title is skipped by showSimpleAlertDialog, so this dialog has no title
                // bar.
                null
            else
                title

        /* Set the message*/
        val messageDialog = //If no message is passed get the default message.
            if (TextUtils.isEmpty(message))
                getString(R.string.velvatra_dialog_success_default_message)
            else
                message

        /* Set action button */
        val actionButtonLabel = getString(R.string.velvatra_dialog_error_action_button)

        /* Show dialog */
        showSimpleAlertDialog(titleDialog, messageDialog, actionButtonLabel, null, callback)
    }

    /**
     * Remove waiting dialog to unblock UI.
     */
    protected open fun showUI() {
        loadingDialogLottie.dismiss()
    }

    /**
     * Simple toast.
     *
     * @param message The message to be shown to the user.
     */
    protected fun toast(message: String?) {
        // Null and empty messages are skipped silently.
        if (isValidString(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Init methods you have to override in each activity.
     */
    protected abstract fun afterInit()

    protected abstract fun beforeInit()

    protected abstract fun getBundle(bundle: Bundle?)

    protected abstract fun initViews()

    /**
     * Replace null string with empty string to avoid null exception
     *
     * @param str String to be checked
     * @return Empty String if contained String is null otherwise the actual string
     */
    protected fun nullCheck(str: String?): String {
        // For example, null becomes "" and "abc" stays "abc".
        return str ?: ""
    }

    /**
     * Set default values to the view components you use
     */
    protected abstract fun setDefaultViewsBehaviour()

    /**
     * This method returns the View that will be set as root view of this Activity
     */
    protected abstract fun setRootView(): View

    /**
     * Set the views listeners.
     */
    protected abstract fun setViewsClickListener()

    /**
     * Each activity subscribes to its ViewModel here in order to get updates.
     */
    protected abstract fun subscribeToViewModel()

    companion object {

        private const val TAG = "BaseActivity"

        private const val DELAY_HIDE: Long = 300

        private const val PLAY_SERVICES_REQUEST_CODE = 9000

        private const val EXIT_TIME: Long = 2000 // break time for double back button to exit app

    }
}
