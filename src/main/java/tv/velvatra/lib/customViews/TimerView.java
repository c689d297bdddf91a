package tv.velvatra.lib.customViews;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * Shows the time elapsed since the broadcast started (MM:SS). It becomes visible when started.
 */
public class TimerView extends Chronometer {

    private boolean running = false;

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return running;
    }

    /** Counts from zero on every start. */
    public void startTimer() {
        // The base is now, so each start shows 00:00.
        setBase(SystemClock.elapsedRealtime());
        setVisibility(View.VISIBLE);
        start();
        running = true;
    }

    public void stopTimer() {
        // The view stays visible with the time frozen at its last value.
        stop();
        running = false;
    }
}
