package tv.velvatra.stream.camera2.video.customViews

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.Chronometer

/**
 * Shows the time elapsed since the broadcast started, as MM:SS (H:MM:SS after an hour).
 */
class TimerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Chronometer(context, attrs) {

    /** Counts from zero again on every start. */
    fun startTimer() {
        base = SystemClock.elapsedRealtime()
        start()
    }

    fun stopTimer() {
        stop()
    }
}
