/*
 * Binds the activity_maps layout, whose CoordinatorLayout root contains the views this object
 * exposes. inflate builds the tree and passes the root to bind. bind resolves eight views by id in
 * a fixed order, then reuses the root itself as rootLayout. All fields are final and set once by
 * the private constructor. If any lookup returns null, bind throws instead of building the object.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import tv.velvatra.lib.R;

public final class ActivityMapsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView addEventBtn;

  /**
   * Typed as CircleImageView. The layout must declare that class under affiliateLogo, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView affiliateLogo;

  @NonNull
  public final ProgressBar frontUploadingProgress;

  @NonNull
  public final RelativeLayout frontUploadingProgressWrapper;

  @NonNull
  public final AppCompatImageView imgBackToHostApp;

  @NonNull
  public final ImageView locateIcon;

  @NonNull
  public final ImageView loginIcon;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Refers to the same object as rootView; bind takes it from the root rather than searching for
   * it by id.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  private ActivityMapsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView addEventBtn, @NonNull CircleImageView affiliateLogo,
      @NonNull ProgressBar frontUploadingProgress,
      @NonNull RelativeLayout frontUploadingProgressWrapper,
      @NonNull AppCompatImageView imgBackToHostApp, @NonNull ImageView locateIcon,
      @NonNull ImageView loginIcon, @NonNull FrameLayout mapContainer,
      @NonNull CoordinatorLayout rootLayout) {
    this.rootView = rootView;
    this.addEventBtn = addEventBtn;
    this.affiliateLogo = affiliateLogo;
    this.frontUploadingProgress = frontUploadingProgress;
    this.frontUploadingProgressWrapper = frontUploadingProgressWrapper;
    this.imgBackToHostApp = imgBackToHostApp;
    this.locateIcon = locateIcon;
    this.loginIcon = loginIcon;
    this.mapContainer = mapContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Passing attachToParent as true requires a non-null parent, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress, so the error after the block names the view that was not
    // found.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, if both locateIcon and mapContainer were
      // missing, the block would break at locateIcon, and only locateIcon's name would appear in
      // the message.
      id = R.id.addEventBtn;
      ImageView addEventBtn = ViewBindings.findChildViewById(rootView, id);
      if (addEventBtn == null) {
        break missingId;
      }

      id = R.id.affiliateLogo;
      CircleImageView affiliateLogo = ViewBindings.findChildViewById(rootView, id);
      if (affiliateLogo == null) {
        break missingId;
      }

      id = R.id.frontUploadingProgress;
      ProgressBar frontUploadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (frontUploadingProgress == null) {
        break missingId;
      }

      id = R.id.frontUploadingProgressWrapper;
      RelativeLayout frontUploadingProgressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (frontUploadingProgressWrapper == null) {
        break missingId;
      }

      id = R.id.imgBackToHostApp;
      AppCompatImageView imgBackToHostApp = ViewBindings.findChildViewById(rootView, id);
      if (imgBackToHostApp == null) {
        break missingId;
      }

      id = R.id.locateIcon;
      ImageView locateIcon = ViewBindings.findChildViewById(rootView, id);
      if (locateIcon == null) {
        break missingId;
      }

      id = R.id.loginIcon;
      ImageView loginIcon = ViewBindings.findChildViewById(rootView, id);
      if (loginIcon == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // No null check is needed here because rootView is the non-null argument itself. The cast
      // runs after all eight lookups and fails with a ClassCastException if the root is not a
      // CoordinatorLayout.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      return new ActivityMapsBinding((CoordinatorLayout) rootView, addEventBtn, affiliateLogo,
          frontUploadingProgress, frontUploadingProgressWrapper, imgBackToHostApp, locateIcon,
          loginIcon, mapContainer, rootLayout);
    }
    // Resolves the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
