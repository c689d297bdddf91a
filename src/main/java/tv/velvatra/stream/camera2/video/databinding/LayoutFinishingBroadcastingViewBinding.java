/*
 * Binds the finishing-broadcast layout, holding its progress bar and message text view as typed
 * fields. inflate builds R.layout.layout_finishing_broadcasting_view and passes the root to bind.
 * bind finds both children by id and fails with a NullPointerException naming the first one
 * absent. The root must be a ConstraintLayout, since bind casts it.
 */
package tv.velvatra.stream.camera2.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.stream.camera2.video.R;

/**
 * Instances come only from bind via the private constructor.
 */
public final class LayoutFinishingBroadcastingViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar finalizingVideoProgress;

  @NonNull
  public final TextView tvProgressbarMessage;

  private LayoutFinishingBroadcastingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar finalizingVideoProgress, @NonNull TextView tvProgressbarMessage) {
    this.rootView = rootView;
    this.finalizingVideoProgress = finalizingVideoProgress;
    this.tvProgressbarMessage = tvProgressbarMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFinishingBroadcastingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent only shapes the root's layout params; attachToParent true needs a non-null
   * parent and adds the root to it before bind runs.
   */
  @NonNull
  public static LayoutFinishingBroadcastingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_finishing_broadcasting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFinishingBroadcastingViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // finalizing_video_progress is checked before tv_progressbar_message, so if both are missing
    // the error names the progress bar.
    missingId: {
      id = R.id.finalizing_video_progress;
      ProgressBar finalizingVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (finalizingVideoProgress == null) {
        break missingId;
      }

      id = R.id.tv_progressbar_message;
      TextView tvProgressbarMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressbarMessage == null) {
        break missingId;
      }

      return new LayoutFinishingBroadcastingViewBinding((ConstraintLayout) rootView,
          finalizingVideoProgress, tvProgressbarMessage);
    }
    // id holds the lookup that failed, which gives the resource named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
