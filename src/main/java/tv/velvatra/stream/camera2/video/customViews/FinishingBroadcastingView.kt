/*
 * A frame that inflates its own layout as children and, on each startProgressBar call, animates
 * the progress bar from 0 to 100 over three seconds. When the animation ends it calls the given
 * callback.
 */
package tv.velvatra.stream.camera2.video.customViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tv.velvatra.stream.camera2.video.databinding.LayoutFinishingBroadcastingViewBinding

/**
 * Overlay shown while a broadcast is being finished: its progress bar fills once and then tells
 * the caller, which stops the recording.
 */
class FinishingBroadcastingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface Callback {
        fun onProgressBarEnded()
    }

    /**
     * attachToParent is true, so the layout's views become children of this frame.
     */
    private val binding = LayoutFinishingBroadcastingViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun startProgressBar(callback: Callback) {
        binding.finalizingVideoProgress.max = PROGRESS_MAX
        // Sets progress through the named property's setter; each call creates a new animator, so
        // two calls give two callbacks.
        ObjectAnimator.ofInt(binding.finalizingVideoProgress, "progress", 0, PROGRESS_MAX).apply {
            duration = FINISHING_DURATION_MILLIS
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires when the animator is cancelled, so the callback runs
                // then too.
                override fun onAnimationEnd(animation: Animator) {
                    callback.onProgressBarEnded()
                }
            })
            start()
        }
    }

    companion object {
        private const val PROGRESS_MAX = 100
        /**
         * For example, 100 steps over 3000 ms is roughly one step every 30 ms.
         */
        private const val FINISHING_DURATION_MILLIS = 3_000L
    }
}
