/*
 * Binds the rotate-phone layout, exposing its image and text views as typed fields. inflate builds
 * R.layout.layout_rotate_phone_view and hands the root to bind, which looks up img_animation and
 * then tv_animation. These ids match the internet-speed binding's, but each lookup searches only
 * under the root it is given. A missing child throws a NullPointerException naming its resource.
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

public final class LayoutRotatePhoneViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAnimation;

  @NonNull
  public final TextView tvAnimation;

  private LayoutRotatePhoneViewBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutRotatePhoneViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRotatePhoneViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; attachToParent true then adds it
    // to parent, which must not be null.
    View root = inflater.inflate(R.layout.layout_rotate_phone_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRotatePhoneViewBinding bind(@NonNull View rootView) {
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

      // The root is cast to ConstraintLayout here, which throws if the layout's top view is
      // another type.
      return new LayoutRotatePhoneViewBinding((ConstraintLayout) rootView, imgAnimation,
          tvAnimation);
    }
    // The message gives the full resource name of the missing id, in package:id/tv_animation form
    // when tv_animation is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
