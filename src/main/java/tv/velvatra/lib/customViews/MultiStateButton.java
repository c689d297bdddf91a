package tv.velvatra.lib.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the camera screen with an on and an off state (broadcasting, torch). The state
 * is shown through the activated state, so a state-list image tells the two apart.
 */
public class MultiStateButton extends AppCompatImageView {

    public MultiStateButton(Context context) {
        super(context);
    }

    public MultiStateButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(boolean isOn) {
        // The image's state list must key on state_activated for the two states to look different.
        setActivated(isOn);
    }
}
