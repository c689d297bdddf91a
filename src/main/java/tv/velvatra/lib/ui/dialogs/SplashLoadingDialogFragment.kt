/*
 * Shows a full-screen splash dialog with a transparent window background that stays up for at
 * least three seconds and at most six. afterInit records the start time, arms the six-second
 * timeout and calls getData. doAfterAllDataReceived then either dismisses at once or waits out the
 * rest of the minimum delay. onDismiss cancels both scopes, so whichever path dismisses first
 * stops any dismiss still pending on the other.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tv.velvatra.lib.databinding.DialogSplashBinding

class SplashLoadingDialogFragment : BaseDialogFragment<DialogSplashBinding>() {

    /**
     * Two scopes, both on the main thread, because dismissing touches the UI. Their dismiss may
     * come after the host saved its state (the app went to the background), so it allows the
     * state loss.
     */
    private val splashTimeoutScope = CoroutineScope(Dispatchers.Main)
    private val splashScope = CoroutineScope(Dispatchers.Main)

    /**
     * afterInit must set this before any elapsed time is computed: at 0, calcTotalSplashTime would
     * return the full epoch milliseconds.
     */
    private var splashStartTime: Long = 0L

    private fun calcTotalSplashTime() = System.currentTimeMillis() - splashStartTime

    // Dismisses the splash once the time limit is reached, whatever the data state
    private fun startSplashTimeout() {
        splashTimeoutScope.launch {
            delay(SPLASH_TIME_LIMIT)
            dismissAllowingStateLoss()
        }
    }

    private fun cancelSplashDelays() {
        // A cancelled scope stays cancelled, so later launches on it run nothing and the delays
        // cannot be rearmed after dismiss.
        splashTimeoutScope.cancel()
        splashScope.cancel()
    }

    // Keeps the splash visible until the minimum delay has passed
    private fun continueWithRemainingSplashSuspend() {
        // Only reached below the minimum, so the value is positive: data ready at 1,200 ms leaves
        // 3,000 − 1,200 = 1,800 ms.
        val remainingDelay = SPLASH_MIN_DELAY - calcTotalSplashTime()
        splashScope.launch {
            delay(remainingDelay)
            dismissAllowingStateLoss()
        }
    }

    private fun doAfterAllDataReceived() {
        // Data ready at 4,000 ms dismisses immediately, while at 1,200 ms it takes the
        // remaining-delay path.
        if (calcTotalSplashTime() >= SPLASH_MIN_DELAY) {
            dismiss()
        } else continueWithRemainingSplashSuspend()
    }

    override fun afterInit() {
        // The start time is taken first so that the timeout and the remaining-delay math both
        // measure from the same moment.
        splashStartTime = System.currentTimeMillis()
        startSplashTimeout()
        getData()
    }

    override fun beforeInit() {
    }

    override fun subscribeToViewModel() {
    }

    private fun getData() {
    }

    override fun getBundle(arguments: Bundle?) {
    }

    override fun init(view: View?) {
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogSplashBinding
        get() = DialogSplashBinding::inflate

    override fun setViewsClickListeners() {
    }

    override fun canBeExitByUser() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = true
        dialog.window?.let {
            // The background is replaced only while a context is attached.
            context?.let { ctx ->
                it.setBackgroundDrawable(
                    ColorDrawable(ContextCompat.getColor(ctx, android.R.color.transparent))
                )
            }
        }
        return dialog
    }

    override fun onBackPressListener() {
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismiss path, whether timeout, minimum delay or direct.
        cancelSplashDelays()
    }


    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // Set in onStart, once the dialog window exists, so the splash covers the whole screen
            // rather than the default dialog size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    interface Callback {
        fun onPermissionsGranted()
        fun onPermissionsDenied()
    }

    companion object {
        private const val SUCCESS_MESSAGE = "successMessage"
        private const val SPLASH_MIN_DELAY = 3_000L
        private const val SPLASH_TIME_LIMIT = 6_000L

        fun newInstance() = SplashLoadingDialogFragment()

        /**
         * The message is stored in the arguments bundle, which survives fragment recreation.
         */
        fun newInstance(successMessage: String?) = SplashLoadingDialogFragment().apply {
            arguments = Bundle().apply {
                putString(SUCCESS_MESSAGE, successMessage)
            }
        }
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

}
