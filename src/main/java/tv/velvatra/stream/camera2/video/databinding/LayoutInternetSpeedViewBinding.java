/*
 * Binds the internet-speed layout, exposing its image view and text view as typed fields. inflate
 * builds R.layout.layout_internet_speed_view and passes its root to bind, which finds
 * img_animation and then tv_animation by id. A missing one throws a NullPointerException naming
 * its resource. The root must be a ConstraintLayout for the final cast.
 */
package tv.velvatra.stream.camera2.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.stream.camera2.video.R;

public final class LayoutInternetSpeedViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAnimation;

  @NonNull
  public final TextView tvAnimation;

  /**
   * Only bind calls this, after both children have been found non-null.
   */
  private LayoutInternetSpeedViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAnimation, @NonNull TextView tvAnimation) {
    this.rootView = rootView;
    this.imgAnimation = imgAnimation;
    this.tvAnimation = tvAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInternetSpeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInternetSpeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself; attachToParent true then
    // adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.layout_internet_speed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInternetSpeedViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.img_animation;
      ImageView imgAnimation = ViewBindings.findChildViewById(rootView, id);
      if (imgAnimation == null) {
        break missingId;
      }

      id = R.id.tv_animation;
      TextView tvAnimation = ViewBindings.findChildViewById(rootView, id);
      if (tvAnimation == null) {
        break missingId;
      }

      return new LayoutInternetSpeedViewBinding((ConstraintLayout) rootView, imgAnimation,
          tvAnimation);
    }
    // If tv_animation is missing, id still equals R.id.tv_animation here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
