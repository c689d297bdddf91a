/*
 * Collects the views of a camera screen layout into typed fields: a camera preview, four
 * MultiStateButton controls, status, timer and rotate-phone views, logo images, progress
 * indicators with their wrappers and a fragment container. bind fills all twenty public fields
 * from one tree, and both inflate overloads end there. Nineteen are found by lookups under the
 * root, while cameraViewRoot is the root itself, so it and getRoot return the same object. Fields
 * are final and set once in the private constructor.
 */
package tv.velvatra.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanteza.gocoder.sdk.api.devices.WZCameraView;

import tv.velvatra.lib.R;
import tv.velvatra.lib.customViews.MultiStateButton;
import tv.velvatra.lib.customViews.StatusView;
import tv.velvatra.lib.customViews.TimerView;
import tv.velvatra.stream.camera2.video.customViews.RotatePhoneAnimationView;

public final class ActivityWowzaCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appLogo;

  @NonNull
  public final WZCameraView cameraPreview;

  @NonNull
  public final LinearLayout cameraView;

  /**
   * Holds the same object as rootView, taken from a cast in bind rather than from a lookup.
   */
  @NonNull
  public final RelativeLayout cameraViewRoot;

  @NonNull
  public final View centerView;

  @NonNull
  public final FragmentContainerView chatFragmentFrame;

  @NonNull
  public final ProgressBar finalizingVideoProgress;

  @NonNull
  public final MultiStateButton icBroadcast;

  @NonNull
  public final ImageView icExit;

  @NonNull
  public final MultiStateButton icSettings;

  @NonNull
  public final MultiStateButton icSwitchCamera;

  @NonNull
  public final MultiStateButton icTorch;

  @NonNull
  public final RelativeLayout rlFinalizingVideo;

  @NonNull
  public final RotatePhoneAnimationView rotatePhoneAnimationView;

  @NonNull
  public final ImageView velvatraLogo;

  @NonNull
  public final ImageView speedTestProgressGif;

  @NonNull
  public final RelativeLayout speedTestProgressWrapper;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TimerView txtTimer;

  @NonNull
  public final RelativeLayout uiContainer;

  /**
   * Arguments are matched by position with the call in bind, and neighbours share types (four
   * ImageView, four MultiStateButton and four RelativeLayout besides the root), so swapping two of
   * them would still compile but bind views to the wrong fields.
   */
  private ActivityWowzaCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appLogo,
      @NonNull WZCameraView cameraPreview, @NonNull LinearLayout cameraView,
      @NonNull RelativeLayout cameraViewRoot, @NonNull View centerView,
      @NonNull FragmentContainerView chatFragmentFrame,
      @NonNull ProgressBar finalizingVideoProgress, @NonNull MultiStateButton icBroadcast,
      @NonNull ImageView icExit, @NonNull MultiStateButton icSettings,
      @NonNull MultiStateButton icSwitchCamera, @NonNull MultiStateButton icTorch,
      @NonNull RelativeLayout rlFinalizingVideo,
      @NonNull RotatePhoneAnimationView rotatePhoneAnimationView, @NonNull ImageView velvatraLogo,
      @NonNull ImageView speedTestProgressGif,
      @NonNull RelativeLayout speedTestProgressWrapper, @NonNull StatusView statusView,
      @NonNull TimerView txtTimer, @NonNull RelativeLayout uiContainer) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.cameraPreview = cameraPreview;
    this.cameraView = cameraView;
    this.cameraViewRoot = cameraViewRoot;
    this.centerView = centerView;
    this.chatFragmentFrame = chatFragmentFrame;
    this.finalizingVideoProgress = finalizingVideoProgress;
    this.icBroadcast = icBroadcast;
    this.icExit = icExit;
    this.icSettings = icSettings;
    this.icSwitchCamera = icSwitchCamera;
    this.icTorch = icTorch;
    this.rlFinalizingVideo = rlFinalizingVideo;
    this.rotatePhoneAnimationView = rotatePhoneAnimationView;
    this.velvatraLogo = velvatraLogo;
    this.speedTestProgressGif = speedTestProgressGif;
    this.speedTestProgressWrapper = speedTestProgressWrapper;
    this.statusView = statusView;
    this.txtTimer = txtTimer;
    this.uiContainer = uiContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWowzaCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; parent only provides layout parameters, and addView does
   * the attaching, so attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ActivityWowzaCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wowza_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWowzaCameraBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each lookup sets id before searching, and a null result breaks out of this block to the
    // throw below. The order is fixed, so only the earliest absent view is reported: if icTorch
    // and uiContainer were both missing, the message names icTorch alone.
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      WZCameraView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.cameraView;
      LinearLayout cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      // The root is cast here instead of being searched for, so a root that is not a
      // RelativeLayout fails with a ClassCastException before the remaining lookups run, and this
      // step never leaves id pointing at it.
      RelativeLayout cameraViewRoot = (RelativeLayout) rootView;

      id = R.id.center_view;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.chat_fragment_frame;
      FragmentContainerView chatFragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (chatFragmentFrame == null) {
        break missingId;
      }

      id = R.id.finalizing_video_progress;
      ProgressBar finalizingVideoProgress = ViewBindings.findChildViewById(rootView, id);
      if (finalizingVideoProgress == null) {
        break missingId;
      }

      id = R.id.ic_broadcast;
      MultiStateButton icBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (icBroadcast == null) {
        break missingId;
      }

      id = R.id.ic_exit;
      ImageView icExit = ViewBindings.findChildViewById(rootView, id);
      if (icExit == null) {
        break missingId;
      }

      id = R.id.ic_settings;
      MultiStateButton icSettings = ViewBindings.findChildViewById(rootView, id);
      if (icSettings == null) {
        break missingId;
      }

      id = R.id.ic_switch_camera;
      MultiStateButton icSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (icSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ic_torch;
      MultiStateButton icTorch = ViewBindings.findChildViewById(rootView, id);
      if (icTorch == null) {
        break missingId;
      }

      id = R.id.rl_finalizing_video;
      RelativeLayout rlFinalizingVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlFinalizingVideo == null) {
        break missingId;
      }

      id = R.id.rotate_phone_animation_view;
      RotatePhoneAnimationView rotatePhoneAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (rotatePhoneAnimationView == null) {
        break missingId;
      }

      id = R.id.velvatra_logo;
      ImageView velvatraLogo = ViewBindings.findChildViewById(rootView, id);
      if (velvatraLogo == null) {
        break missingId;
      }

      id = R.id.speedTest_progress_gif;
      ImageView speedTestProgressGif = ViewBindings.findChildViewById(rootView, id);
      if (speedTestProgressGif == null) {
        break missingId;
      }

      id = R.id.speedTest_progress_wrapper;
      RelativeLayout speedTestProgressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (speedTestProgressWrapper == null) {
        break missingId;
      }

      id = R.id.statusView;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.txtTimer;
      TimerView txtTimer = ViewBindings.findChildViewById(rootView, id);
      if (txtTimer == null) {
        break missingId;
      }

      id = R.id.ui_container;
      RelativeLayout uiContainer = ViewBindings.findChildViewById(rootView, id);
      if (uiContainer == null) {
        break missingId;
      }

      // rootView is cast again; it is the very object already cast for cameraViewRoot, so both
      // fields refer to one layout.
      return new ActivityWowzaCameraBinding((RelativeLayout) rootView, appLogo, cameraPreview,
          cameraView, cameraViewRoot, centerView, chatFragmentFrame, finalizingVideoProgress,
          icBroadcast, icExit, icSettings, icSwitchCamera, icTorch, rlFinalizingVideo,
          rotatePhoneAnimationView, velvatraLogo, speedTestProgressGif, speedTestProgressWrapper,
          statusView, txtTimer, uiContainer);
    }
    // Reached only through a break, so id is the last id assigned, which is the first missing view
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
