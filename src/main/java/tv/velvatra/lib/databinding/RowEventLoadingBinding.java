/*
 * Binds the row_event_loading layout: a LinearLayout root that is also exposed as messageContent,
 * plus a progress bar and two text views. bind looks up the progress bar, casts the root, then
 * looks up both texts. It builds the binding once all of them are in hand; any missing child makes
 * it throw with that child's id.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class RowEventLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar lookingEventsProgress;

  @NonNull
  public final LinearLayout messageContent;

  @NonNull
  public final TextView tvMainMessage;

  @NonNull
  public final TextView tvSubMessage;

  private RowEventLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar lookingEventsProgress, @NonNull LinearLayout messageContent,
      @NonNull TextView tvMainMessage, @NonNull TextView tvSubMessage) {
    this.rootView = rootView;
    this.lookingEventsProgress = lookingEventsProgress;
    this.messageContent = messageContent;
    this.tvMainMessage = tvMainMessage;
    this.tvSubMessage = tvSubMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent provides layout params only. addView does the attaching and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.row_event_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEventLoadingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.lookingEventsProgress;
      ProgressBar lookingEventsProgress = ViewBindings.findChildViewById(rootView, id);
      if (lookingEventsProgress == null) {
        break missingId;
      }

      // The root is cast, not searched for, because the lookup helper looks only below the root.
      // This cast follows the progress bar lookup. So a root without that child throws
      // NullPointerException for it before a wrong root type can throw ClassCastException.
      LinearLayout messageContent = (LinearLayout) rootView;

      id = R.id.tvMainMessage;
      TextView tvMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMessage == null) {
        break missingId;
      }

      id = R.id.tvSubMessage;
      TextView tvSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMessage == null) {
        break missingId;
      }

      // messageContent and the root argument refer to the same LinearLayout, so changes through
      // either field affect one view.
      return new RowEventLoadingBinding((LinearLayout) rootView, lookingEventsProgress,
          messageContent, tvMainMessage, tvSubMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
