/*
 * Binds the toolbar_crop layout: a Toolbar root that is also exposed as the toolbar field, with a
 * cancel image and a done text inside it. bind checks the cancel image, casts the root, then
 * checks the done text. It returns the binding when both children exist and otherwise throws
 * naming the missing one.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class ToolbarCropBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView imgToolbarCancel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvToolbarDone;

  private ToolbarCropBinding(@NonNull Toolbar rootView, @NonNull ImageView imgToolbarCancel,
      @NonNull Toolbar toolbar, @NonNull TextView tvToolbarDone) {
    this.rootView = rootView;
    this.imgToolbarCancel = imgToolbarCancel;
    this.toolbar = toolbar;
    this.tvToolbarDone = tvToolbarDone;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. addView attaches afterwards and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCropBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.imgToolbarCancel;
      ImageView imgToolbarCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgToolbarCancel == null) {
        break missingId;
      }

      // The root is cast because the lookup helper does not match the root itself. A root that is
      // not a Toolbar throws ClassCastException, but only after the cancel image was found.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tvToolbarDone;
      TextView tvToolbarDone = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarDone == null) {
        break missingId;
      }

      // toolbar and the root argument are the same object.
      return new ToolbarCropBinding((Toolbar) rootView, imgToolbarCancel, toolbar, tvToolbarDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
