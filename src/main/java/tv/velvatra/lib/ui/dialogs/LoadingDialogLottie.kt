/*
 * Shows a full-screen loading overlay in immersive mode that the user cannot cancel, and that
 * closes itself EXIT_TIME milliseconds after show. show displays only when the context is an
 * Activity that is not finishing, then posts runnable on a new Handler. dismiss removes that
 * pending runnable, so a manual close leaves no timer behind. unCancelable shows the dialog
 * without scheduling the timeout.
 */
package tv.velvatra.lib.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat

import tv.velvatra.lib.R

class LoadingDialogLottie(ctx: Context?) : Dialog(ctx!!, android.R.style.Theme_Black_NoTitleBar_Fullscreen), View.OnClickListener {
    private val ctx: Context?

    private var handler: Handler? = null
    // Closes the dialog automatically once EXIT_TIME has passed after show()
    private val runnable = Runnable { dismiss() }

    init {
        this@LoadingDialogLottie.ctx = ctx
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            // Dimming is cleared, so the only darkening comes from this semi-transparent black
            // background.
            window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(ctx!!, R.color.velvatra_design_black_with_50_alpha)))
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        setContentView(R.layout.dialog_loading_lottie)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The window does not take input focus, so key input stays with the window underneath.
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // FLAG_KEEP_SCREEN_ON keeps the display awake while the overlay is up.
        window!!.addFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun dismiss() {
        super.dismiss()
        if (handler != null) handler!!.removeCallbacks(runnable)
    }

    override fun show() {
        if (ctx != null) {
            if (!(ctx as Activity).isFinishing) {
                super.show()
                // A new Handler is created on each show on the calling thread's looper, replacing
                // the stored one.
                handler = Handler()
                // EXIT_TIME of 15000 ms means the overlay closes 15 seconds after show even if the
                // work it covers is still running.
                handler!!.postDelayed(runnable, EXIT_TIME)
            }
        }
    }

    /**
     * Shows without the 15-second timer, so the caller must call dismiss itself.
     */
    fun unCancelable() {
        super.show()
    }

    override fun onClick(v: View) {}

    companion object {
        private const val EXIT_TIME = 15000L
    }
}
