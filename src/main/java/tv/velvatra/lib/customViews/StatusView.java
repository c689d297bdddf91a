/*
 * Shows one banner for broadcast status and errors, with showingError as the state shared by
 * setStatus, setErrorMessage and the dismiss button. setErrorMessage sets the flag and shows the
 * text with a dismiss button. While the flag is set, setStatus ignores status updates that carry
 * no error, and dismissing clears the flag and hides the banner. Other status updates hide the
 * banner when idle and otherwise show one of three texts.
 */
package tv.velvatra.lib.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;

import tv.velvatra.lib.R;
import tv.velvatra.lib.databinding.StatusViewBinding;

/**
 * Banner of the camera screen that tells the broadcast state or an error. An error stays until
 * the dismiss button is tapped; a state message replaces it only once the error is dismissed.
 * Nothing is shown while the broadcast is idle.
 */
public class StatusView extends RelativeLayout {

    private StatusViewBinding binding;
    private boolean showingError = false;

    public StatusView(Context context) {
        super(context);
        init(context);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Called from each constructor, so the binding exists before any setter runs.
        binding = StatusViewBinding.inflate(LayoutInflater.from(context), this);
        binding.btnDismiss.setOnClickListener(v -> {
            showingError = false;
            binding.vwStatus.setVisibility(View.GONE);
        });
        binding.vwStatus.setVisibility(View.GONE);
    }

    public void setStatus(WZStatus status) {
        WZError error = status.getLastError();
        // An error is checked before showingError, so a new error replaces the text of one already
        // shown.
        if (error != null) {
            setErrorMessage(error.getErrorDescription());
            return;
        }
        if (showingError) {
            return;
        }
        if (status.isIdle()) {
            binding.vwStatus.setVisibility(View.GONE);
            return;
        }
        // Running gives the broadcasting text, STOPPING gives the ending text, and any other
        // non-idle state gives the starting text.
        binding.txtStatus.setText(status.isRunning() ? R.string.velvatra_status_broadcasting
                : status.getState() == WZState.STOPPING ? R.string.velvatra_status_ending
                : R.string.velvatra_status_starting);
        // State messages cannot be dismissed; the button comes back only with an error.
        binding.btnDismiss.setVisibility(View.GONE);
        binding.vwStatus.setVisibility(View.VISIBLE);
    }

    public void setErrorMessage(String message) {
        showingError = true;
        binding.txtStatus.setText(message);
        binding.btnDismiss.setVisibility(View.VISIBLE);
        binding.vwStatus.setVisibility(View.VISIBLE);
    }
}
