/*
 * Maps the settings layout onto typed fields: a ConstraintLayout root, a close icon, an avatar
 * image, a guideline and eleven text views for titles, links, the user name and actions. Both
 * inflate overloads end in bind, which must find all fourteen children before the private
 * constructor stores them, so a built instance holds no null view. Fields are final and set once,
 * so each binding reflects only the tree it was made from, and inflating again yields a separate
 * instance.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.lib.R;

public final class ActivityVelvatraSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeSettings;

  @NonNull
  public final TextView contactTxt;

  /**
   * The guideline is required like any other child, so a layout that drops it makes bind throw
   * even though a guideline only positions other views.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView logoutTxt;

  @NonNull
  public final TextView notificationsActionTxt;

  @NonNull
  public final TextView privacyTxt;

  @NonNull
  public final TextView termsTxt;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView tvTutorialVideo;

  @NonNull
  public final TextView usedSoftTxt;

  @NonNull
  public final ImageView userAvatarImg;

  @NonNull
  public final TextView userNameTxt;

  private ActivityVelvatraSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeSettings, @NonNull TextView contactTxt,
      @NonNull Guideline guideline, @NonNull TextView logoutTxt,
      @NonNull TextView notificationsActionTxt, @NonNull TextView privacyTxt,
      @NonNull TextView termsTxt, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull TextView tvTutorialVideo, @NonNull TextView usedSoftTxt,
      @NonNull ImageView userAvatarImg, @NonNull TextView userNameTxt) {
    this.rootView = rootView;
    this.closeSettings = closeSettings;
    this.contactTxt = contactTxt;
    this.guideline = guideline;
    this.logoutTxt = logoutTxt;
    this.notificationsActionTxt = notificationsActionTxt;
    this.privacyTxt = privacyTxt;
    this.termsTxt = termsTxt;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.tvTutorialVideo = tvTutorialVideo;
    this.usedSoftTxt = usedSoftTxt;
    this.userAvatarImg = userAvatarImg;
    this.userNameTxt = userNameTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout parameters from a container and is returned
   * unattached.
   */
  @NonNull
  public static ActivityVelvatraSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches; parent only lets the inflater build layout parameters for the
   * root, and the later addView does the attaching, so attachToParent true needs a non-null
   * parent.
   */
  @NonNull
  public static ActivityVelvatraSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_velvatra_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a ConstraintLayout and every
   * id below exists under it.
   */
  @NonNull
  public static ActivityVelvatraSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each lookup writes its id before searching, and a null result jumps out of this labeled
    // block to the throw, skipping the constructor. Because the fourteen lookups run in a fixed
    // order, the reported id is the earliest absent one: with title2 and userNameTxt both missing,
    // only title2 is named.
    missingId: {
      id = R.id.closeSettings;
      ImageView closeSettings = ViewBindings.findChildViewById(rootView, id);
      if (closeSettings == null) {
        break missingId;
      }

      id = R.id.contactTxt;
      TextView contactTxt = ViewBindings.findChildViewById(rootView, id);
      if (contactTxt == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.logoutTxt;
      TextView logoutTxt = ViewBindings.findChildViewById(rootView, id);
      if (logoutTxt == null) {
        break missingId;
      }

      id = R.id.notificationsActionTxt;
      TextView notificationsActionTxt = ViewBindings.findChildViewById(rootView, id);
      if (notificationsActionTxt == null) {
        break missingId;
      }

      id = R.id.privacyTxt;
      TextView privacyTxt = ViewBindings.findChildViewById(rootView, id);
      if (privacyTxt == null) {
        break missingId;
      }

      id = R.id.termsTxt;
      TextView termsTxt = ViewBindings.findChildViewById(rootView, id);
      if (termsTxt == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.tvTutorialVideo;
      TextView tvTutorialVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorialVideo == null) {
        break missingId;
      }

      id = R.id.usedSoftTxt;
      TextView usedSoftTxt = ViewBindings.findChildViewById(rootView, id);
      if (usedSoftTxt == null) {
        break missingId;
      }

      id = R.id.userAvatarImg;
      ImageView userAvatarImg = ViewBindings.findChildViewById(rootView, id);
      if (userAvatarImg == null) {
        break missingId;
      }

      id = R.id.userNameTxt;
      TextView userNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (userNameTxt == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type shows up as a ClassCastException only
      // once all children have been found.
      return new ActivityVelvatraSettingsBinding((ConstraintLayout) rootView, closeSettings,
          contactTxt, guideline, logoutTxt, notificationsActionTxt, privacyTxt, termsTxt, title1,
          title2, title3, tvTutorialVideo, usedSoftTxt, userAvatarImg, userNameTxt);
    }
    // getResourceName turns the numeric id into its package-qualified name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
