/*
 * Gives typed access to the views of the new-event bottom sheet: a RelativeLayout root with eight
 * required descendants, namely a button wrapper, a close icon, three buttons, two text fields and
 * a text view. inflate builds the tree from R.layout.bottom_sheet_new_event and hands it to bind.
 * bind looks each child up by id in order, then either passes all of them to the private
 * constructor or throws, naming the first one absent.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class BottomSheetNewEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: filled by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout bottomSheetCreateEvent;

  /**
   * Its field name differs from its resource id, R.id.button_wrapper, which is the name a
   * missing-view message would show.
   */
  @NonNull
  public final LinearLayout buttonWrapper;

  @NonNull
  public final ImageView closeEventCreator;

  @NonNull
  public final Button createEventBtn;

  @NonNull
  public final EditText eventNameEdit;

  @NonNull
  public final EditText eventPosition;

  @NonNull
  public final TextView newEventName;

  @NonNull
  public final Button privateEventBtn;

  @NonNull
  public final Button publicEventBtn;

  /**
   * Private; bind is the only caller, and it passes the arguments in this exact order after
   * checking each for null.
   */
  private BottomSheetNewEventBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomSheetCreateEvent, @NonNull LinearLayout buttonWrapper,
      @NonNull ImageView closeEventCreator, @NonNull Button createEventBtn,
      @NonNull EditText eventNameEdit, @NonNull EditText eventPosition,
      @NonNull TextView newEventName, @NonNull Button privateEventBtn,
      @NonNull Button publicEventBtn) {
    this.rootView = rootView;
    this.bottomSheetCreateEvent = bottomSheetCreateEvent;
    this.buttonWrapper = buttonWrapper;
    this.closeEventCreator = closeEventCreator;
    this.createEventBtn = createEventBtn;
    this.eventNameEdit = eventNameEdit;
    this.eventPosition = eventPosition;
    this.newEventName = newEventName;
    this.privateEventBtn = privateEventBtn;
    this.publicEventBtn = publicEventBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no container to build params for, and the
   * tree is left detached.
   */
  @NonNull
  public static BottomSheetNewEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static BottomSheetNewEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_new_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetNewEventBinding bind(@NonNull View rootView) {
    // The first required child that is missing is reported by the exception below.
    int id;
    // id tracks the lookup in progress, so breaking out names the failing child in the exception.
    missingId: {
      RelativeLayout bottomSheetCreateEvent = (RelativeLayout) rootView;

      // Example: if both button_wrapper and closeEventCreator are missing, the break happens here
      // and only button_wrapper is reported.
      id = R.id.button_wrapper;
      LinearLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.closeEventCreator;
      ImageView closeEventCreator = ViewBindings.findChildViewById(rootView, id);
      if (closeEventCreator == null) {
        break missingId;
      }

      id = R.id.createEventBtn;
      Button createEventBtn = ViewBindings.findChildViewById(rootView, id);
      if (createEventBtn == null) {
        break missingId;
      }

      id = R.id.eventNameEdit;
      EditText eventNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (eventNameEdit == null) {
        break missingId;
      }

      id = R.id.eventPosition;
      EditText eventPosition = ViewBindings.findChildViewById(rootView, id);
      if (eventPosition == null) {
        break missingId;
      }

      id = R.id.newEventName;
      TextView newEventName = ViewBindings.findChildViewById(rootView, id);
      if (newEventName == null) {
        break missingId;
      }

      id = R.id.privateEventBtn;
      Button privateEventBtn = ViewBindings.findChildViewById(rootView, id);
      if (privateEventBtn == null) {
        break missingId;
      }

      id = R.id.publicEventBtn;
      Button publicEventBtn = ViewBindings.findChildViewById(rootView, id);
      if (publicEventBtn == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed, so no field is ever null.
      return new BottomSheetNewEventBinding((RelativeLayout) rootView, bottomSheetCreateEvent,
          buttonWrapper, closeEventCreator, createEventBtn, eventNameEdit, eventPosition,
          newEventName, privateEventBtn, publicEventBtn);
    }
    // getResourceName gives the full package:id/name form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
