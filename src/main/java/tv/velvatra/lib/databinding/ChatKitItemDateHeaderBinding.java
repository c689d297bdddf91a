/*
 * Wraps the date-header item layout, whose root is itself a TextView, so the binding has no child
 * lookups and bind cannot fail on a missing view.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import tv.velvatra.lib.R;

public final class ChatKitItemDateHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as the root: bind casts rootView for both fields.
   */
  @NonNull
  public final TextView messageText;

  private ChatKitItemDateHeaderBinding(@NonNull TextView rootView, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatKitItemDateHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatKitItemDateHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_kit_item_date_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatKitItemDateHeaderBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold null in both
    // fields; the message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    TextView messageText = (TextView) rootView;

    return new ChatKitItemDateHeaderBinding((TextView) rootView, messageText);
  }
}
