/*
 * Binds the activity_broadcasting layout. inflate builds the view tree, and bind resolves two
 * fragment containers and a guideline by id, then returns them in an object whose fields are all
 * final. The root is exposed twice, through getRoot() and as mainLayout. A missing id makes bind
 * throw, naming the first absent view in lookup order.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class ActivityBroadcastingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView chatFragmentFrame;

  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Same object as rootView; bind fills it by casting the root rather than searching for it by id.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityBroadcastingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView chatFragmentFrame, @NonNull Guideline guidelineCenter,
      @NonNull ConstraintLayout mainLayout, @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.chatFragmentFrame = chatFragmentFrame;
    this.guidelineCenter = guidelineCenter;
    this.mainLayout = mainLayout;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBroadcastingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBroadcastingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself never attaches. Passing attachToParent as true with a null parent fails
    // at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_broadcasting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBroadcastingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chat_fragment_frame;
      FragmentContainerView chatFragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (chatFragmentFrame == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      // No lookup or null check happens here; the root itself becomes mainLayout. id is not
      // updated, and a root that is not a ConstraintLayout fails this cast with a
      // ClassCastException before nav_host_fragment is checked.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      return new ActivityBroadcastingBinding((ConstraintLayout) rootView, chatFragmentFrame,
          guidelineCenter, mainLayout, navHostFragment);
    }
    // id is the last value assigned before the break, which is the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
