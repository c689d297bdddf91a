/*
 * Holds typed references to the views of the activity_auth layout so callers can reach them
 * without their own id lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind finds each of the sixteen required views by id and passes them, with the root, to the
 * private constructor. Every field is final and set once. If any required view is absent, bind
 * throws instead of returning a partial object, so every instance it returns has all fields
 * filled.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import tv.velvatra.lib.R;
import tv.velvatra.lib.ui.customViews.pinViews.PinView;

public final class ActivityAuthBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot(). bind casts the passed view
   * to ConstraintLayout, so a root of another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout anonymousContainer;

  @NonNull
  public final ImageView checkAffiliateTokenImg;

  @NonNull
  public final LottieAnimationView connectedAnimation;

  @NonNull
  public final ConstraintLayout contentCodeInput;

  @NonNull
  public final ConstraintLayout contentIdle;

  @NonNull
  public final ConstraintLayout contentSignUp;

  @NonNull
  public final RelativeLayout facebookContainer;

  @NonNull
  public final FrameLayout frameReset;

  @NonNull
  public final ImageView imgAffiliateLogo;

  @NonNull
  public final PinView pinView;

  @NonNull
  public final TextView tvAffiliateName;

  @NonNull
  public final TextView tvChangeAffiliateToken;

  @NonNull
  public final TextView tvContinueWithoutAnAffiliateToken;

  @NonNull
  public final TextView tvPinCodeTitle;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final RelativeLayout twitterContainer;

  /**
   * Only bind calls this, after every lookup has succeeded. The argument order must match the call
   * in bind exactly, because many parameters share a type and a swapped pair would still compile.
   */
  private ActivityAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout anonymousContainer, @NonNull ImageView checkAffiliateTokenImg,
      @NonNull LottieAnimationView connectedAnimation,
      @NonNull ConstraintLayout contentCodeInput, @NonNull ConstraintLayout contentIdle,
      @NonNull ConstraintLayout contentSignUp, @NonNull RelativeLayout facebookContainer,
      @NonNull FrameLayout frameReset, @NonNull ImageView imgAffiliateLogo,
      @NonNull PinView pinView, @NonNull TextView tvAffiliateName,
      @NonNull TextView tvChangeAffiliateToken, @NonNull TextView tvContinueWithoutAnAffiliateToken,
      @NonNull TextView tvPinCodeTitle, @NonNull TextView tvTerms,
      @NonNull RelativeLayout twitterContainer) {
    this.rootView = rootView;
    this.anonymousContainer = anonymousContainer;
    this.checkAffiliateTokenImg = checkAffiliateTokenImg;
    this.connectedAnimation = connectedAnimation;
    this.contentCodeInput = contentCodeInput;
    this.contentIdle = contentIdle;
    this.contentSignUp = contentSignUp;
    this.facebookContainer = facebookContainer;
    this.frameReset = frameReset;
    this.imgAffiliateLogo = imgAffiliateLogo;
    this.pinView = pinView;
    this.tvAffiliateName = tvAffiliateName;
    this.tvChangeAffiliateToken = tvChangeAffiliateToken;
    this.tvContinueWithoutAnAffiliateToken = tvContinueWithoutAnAffiliateToken;
    this.tvPinCodeTitle = tvPinCodeTitle;
    this.tvTerms = tvTerms;
    this.twitterContainer = twitterContainer;
  }

  /**
   * Returns the root stored at construction; after inflate this is the top view of activity_auth.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to generate layout params for the
    // root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When parent is non-null it still uses it to build
    // the root's layout params, and attaching is done separately below, so bind runs on the same
    // root either way.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so passing attachToParent as true with a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    // Holds the most recent id looked up. When a lookup fails, the break leaves it pointing at the
    // missing view, which the code after the block reports.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor. The return
    // inside the block runs only when all sixteen lookups succeed.
    missingId: {
      // Lookups run in this fixed order and stop at the first absence. If several views are
      // missing, only the first in this order is named; for example, with both pinView and tvTerms
      // absent, the message names pinView.
      id = R.id.anonymous_container;
      RelativeLayout anonymousContainer = ViewBindings.findChildViewById(rootView, id);
      if (anonymousContainer == null) {
        break missingId;
      }

      id = R.id.checkAffiliateTokenImg;
      ImageView checkAffiliateTokenImg = ViewBindings.findChildViewById(rootView, id);
      if (checkAffiliateTokenImg == null) {
        break missingId;
      }

      id = R.id.connectedAnimation;
      LottieAnimationView connectedAnimation = ViewBindings.findChildViewById(rootView, id);
      if (connectedAnimation == null) {
        break missingId;
      }

      id = R.id.contentCodeInput;
      ConstraintLayout contentCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (contentCodeInput == null) {
        break missingId;
      }

      id = R.id.contentIdle;
      ConstraintLayout contentIdle = ViewBindings.findChildViewById(rootView, id);
      if (contentIdle == null) {
        break missingId;
      }

      id = R.id.contentSignUp;
      ConstraintLayout contentSignUp = ViewBindings.findChildViewById(rootView, id);
      if (contentSignUp == null) {
        break missingId;
      }

      id = R.id.facebook_container;
      RelativeLayout facebookContainer = ViewBindings.findChildViewById(rootView, id);
      if (facebookContainer == null) {
        break missingId;
      }

      id = R.id.frameReset;
      FrameLayout frameReset = ViewBindings.findChildViewById(rootView, id);
      if (frameReset == null) {
        break missingId;
      }

      id = R.id.img_affiliate_logo;
      ImageView imgAffiliateLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgAffiliateLogo == null) {
        break missingId;
      }

      id = R.id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.tv_affiliate_name;
      TextView tvAffiliateName = ViewBindings.findChildViewById(rootView, id);
      if (tvAffiliateName == null) {
        break missingId;
      }

      id = R.id.tv_change_affiliate_token;
      TextView tvChangeAffiliateToken = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeAffiliateToken == null) {
        break missingId;
      }

      id = R.id.tv_continue_without_an_affiliate_token;
      TextView tvContinueWithoutAnAffiliateToken = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueWithoutAnAffiliateToken == null) {
        break missingId;
      }

      id = R.id.tv_pin_code_title;
      TextView tvPinCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPinCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.twitter_container;
      RelativeLayout twitterContainer = ViewBindings.findChildViewById(rootView, id);
      if (twitterContainer == null) {
        break missingId;
      }

      // The cast happens only after every lookup has passed, so a root of the wrong type shows up
      // as a ClassCastException rather than as a missing-id error.
      return new ActivityAuthBinding((ConstraintLayout) rootView, anonymousContainer,
          checkAffiliateTokenImg, connectedAnimation, contentCodeInput, contentIdle, contentSignUp,
          facebookContainer, frameReset, imgAffiliateLogo, pinView, tvAffiliateName,
          tvChangeAffiliateToken, tvContinueWithoutAnAffiliateToken, tvPinCodeTitle, tvTerms,
          twitterContainer);
    }
    // Converts the numeric ID into its resource name, e.g. "tv.velvatra.lib:id/pinView", so the
    // error names the view that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a thrown NullPointerException rather than a null return, so callers
    // never receive a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
