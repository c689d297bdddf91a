/*
 * Binds the event_list_raw layout to five typed view fields. The inflate overloads create the tree
 * from that layout and pass its root to bind. bind looks up each child in a fixed order and builds
 * the binding only once all five are found. The first missing child stops the sequence, and its id
 * is turned into a resource name for the exception message.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class EventListRawBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chatBadge;

  @NonNull
  public final ImageView eventCover;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventTitle;

  @NonNull
  public final ImageView globalEventIcon;

  private EventListRawBinding(@NonNull RelativeLayout rootView, @NonNull TextView chatBadge,
      @NonNull ImageView eventCover, @NonNull TextView eventDescription,
      @NonNull TextView eventTitle, @NonNull ImageView globalEventIcon) {
    this.rootView = rootView;
    this.chatBadge = chatBadge;
    this.eventCover = eventCover;
    this.eventDescription = eventDescription;
    this.eventTitle = eventTitle;
    this.globalEventIcon = globalEventIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventListRawBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attachment, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventListRawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attaching is done by addView, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.event_list_raw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventListRawBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order the constructor takes them. If chatBadge and eventCover are both
    // absent, id still holds chatBadge's id at the break, so only that one is reported.
    missingId: {
      id = R.id.chatBadge;
      TextView chatBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatBadge == null) {
        break missingId;
      }

      id = R.id.eventCover;
      ImageView eventCover = ViewBindings.findChildViewById(rootView, id);
      if (eventCover == null) {
        break missingId;
      }

      id = R.id.eventDescription;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.eventTitle;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.globalEventIcon;
      ImageView globalEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (globalEventIcon == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even after all five lookups
      // have succeeded.
      return new EventListRawBinding((RelativeLayout) rootView, chatBadge, eventCover,
          eventDescription, eventTitle, globalEventIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
