package tv.velvatra.lib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports when the soft keyboard opens or closes, judged from how much of an activity's content
 * view the window still shows. A listener hears of changes only, starting with the first layout.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    /** Covered height, in dp, above which the keyboard counts as visible. */
    private static final float KEYBOARD_MIN_HEIGHT_DP = 200;

    /**
     * Keyed by listener, so adding the same listener again replaces its earlier registration.
     */
    private static final Map<SoftKeyboardToggleListener, KeyboardUtils> sListenerMap = new HashMap<>();

    private final View mRootView;
    private final float mScreenDensity;
    private SoftKeyboardToggleListener mCallback;
    private Boolean prevValue = null;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mCallback = listener;
        mRootView = activity.findViewById(android.R.id.content);
        mScreenDensity = activity.getResources().getDisplayMetrics().density;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Height not shown by the window. For example, 900px hidden at density 3 is 300dp, above
        // the 200dp threshold.
        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
        float dp = heightDiff / mScreenDensity;
        boolean isVisible = dp > KEYBOARD_MIN_HEIGHT_DP;
        // A null prevValue marks the first layout, which is always reported. After that, only
        // changes are reported.
        if (mCallback != null && (prevValue == null || isVisible != prevValue)) {
            prevValue = isVisible;
            mCallback.onToggleSoftKeyboard(isVisible);
        }
    }

    /** Starts reporting keyboard changes of this activity to the listener. */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        removeKeyboardToggleListener(listener);
        sListenerMap.put(listener, new KeyboardUtils(activity, listener));
    }

    private static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtils utils = sListenerMap.remove(listener);
        if (utils != null) {
            utils.removeListener();
        }
    }

    /** Stops every listener, e.g. when the screen that added them is destroyed. */
    public static void removeAllKeyboardToggleListeners() {
        for (KeyboardUtils utils : sListenerMap.values()) {
            utils.removeListener();
        }
        // Cleared after the loop so the map is not changed while its values are iterated.
        sListenerMap.clear();
    }

    private void removeListener() {
        // The callback is cleared as well, so a layout pass already under way reports nothing
        // after removal.
        mCallback = null;
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
