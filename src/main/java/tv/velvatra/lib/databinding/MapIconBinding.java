/*
 * Binds the map_icon layout, whose FrameLayout root doubles as clusterIconLayout. bind casts the
 * root for that field, then looks up the count text and the icon image. Once both are found it
 * returns the binding; if either is absent it throws with that child's resource name.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class MapIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout clusterIconLayout;

  @NonNull
  public final TextView countInCluster;

  @NonNull
  public final ImageView iconImage;

  private MapIconBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout clusterIconLayout,
      @NonNull TextView countInCluster, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.clusterIconLayout = clusterIconLayout;
    this.countInCluster = countInCluster;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout params only. When attachToParent is true, addView attaches the root
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.map_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapIconBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast instead of looked up, since the lookup helper searches only the root's
      // descendants. A root that is not a FrameLayout fails here with ClassCastException before
      // any child is checked.
      FrameLayout clusterIconLayout = (FrameLayout) rootView;

      id = R.id.countInCluster;
      TextView countInCluster = ViewBindings.findChildViewById(rootView, id);
      if (countInCluster == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new MapIconBinding((FrameLayout) rootView, clusterIconLayout, countInCluster,
          iconImage);
    }
    // getResourceName turns the int id into its full resource name for the message, of the form
    // package:id/countInCluster.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
