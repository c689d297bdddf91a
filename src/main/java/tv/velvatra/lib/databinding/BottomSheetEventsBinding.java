/*
 * Binds the events bottom sheet, whose RelativeLayout root holds a RecyclerView. inflate builds
 * the tree from R.layout.bottom_sheet_events, and bind looks up that one child, returning a
 * binding or throwing if the child is absent.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class BottomSheetEventsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, cast by bind; getRoot returns the same object.
   */
  @NonNull
  public final RelativeLayout bottomSheetEvent;

  @NonNull
  public final RecyclerView eventList;

  private BottomSheetEventsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomSheetEvent, @NonNull RecyclerView eventList) {
    this.rootView = rootView;
    this.bottomSheetEvent = bottomSheetEvent;
    this.eventList = eventList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true; the addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetEventsBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by the exception below.
    int id;
    // eventList is the only lookup, so a break here always leaves id = R.id.eventList for the
    // message below.
    missingId: {
      // A root that is not a RelativeLayout throws ClassCastException here, before the lookup.
      RelativeLayout bottomSheetEvent = (RelativeLayout) rootView;

      id = R.id.eventList;
      RecyclerView eventList = ViewBindings.findChildViewById(rootView, id);
      if (eventList == null) {
        break missingId;
      }

      return new BottomSheetEventsBinding((RelativeLayout) rootView, bottomSheetEvent, eventList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
