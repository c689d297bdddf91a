/*
 * Binds the activity_crop layout, whose LinearLayout root holds a crop image view and an included
 * toolbar. bind looks up both by id. The toolbar view is wrapped in its own ToolbarCropBinding, so
 * its inner views are reached through the toolbar field rather than directly.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;

import tv.velvatra.lib.R;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  /**
   * A nested binding, not a View; it is built from the view with id toolbar inside this layout.
   */
  @NonNull
  public final ToolbarCropBinding toolbar;

  private ActivityCropBinding(@NonNull LinearLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull ToolbarCropBinding toolbar) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View because it is only handed to ToolbarCropBinding.bind below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so ToolbarCropBinding.bind always receives a found view.
      // Any exception it raises comes from that method, not from the missingId path here.
      ToolbarCropBinding binding_toolbar = ToolbarCropBinding.bind(toolbar);

      // The root is cast only at this point, so a root that is not a LinearLayout fails with a
      // ClassCastException after both lookups pass.
      return new ActivityCropBinding((LinearLayout) rootView, cropImageView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
