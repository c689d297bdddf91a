/*
 * Holds typed references to the views of the streaming-camera fragment layout, so callers use
 * fields instead of repeated id lookups. inflate builds R.layout.fragment_streaming_camera and
 * hands its root to bind. bind looks up each required child by id in a fixed order and constructs
 * the binding only when all are found. The first missing child stops the lookup and throws a
 * NullPointerException naming that id's resource. The root must be a ConstraintLayout, since bind
 * casts it and also stores it as contentMain.
 */
package tv.velvatra.stream.camera2.video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.velvatra.stream.camera2.video.R;
import tv.velvatra.stream.camera2.video.cameraView.CameraView;
import tv.velvatra.stream.camera2.video.customViews.FinishingBroadcastingView;
import tv.velvatra.stream.camera2.video.customViews.InternetSpeedView;
import tv.velvatra.stream.camera2.video.customViews.MultiStateButton;
import tv.velvatra.stream.camera2.video.customViews.RotatePhoneAnimationView;
import tv.velvatra.stream.camera2.video.customViews.TimerView;

/**
 * Instances come only from bind, since the constructor is private; every public field is set once
 * and is final.
 */
public final class FragmentStreamingCameraBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot; the same object as contentMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ToggleButton captureButton;

  /**
   * contentMain is not looked up by id: bind passes the root itself, so it and getRoot refer to
   * the same view.
   */
  @NonNull
  public final ConstraintLayout contentMain;

  @NonNull
  public final ConstraintLayout contentToolbar;

  @NonNull
  public final FinishingBroadcastingView finishingBroadcastingView;

  @NonNull
  public final ImageView icExit;

  @NonNull
  public final MultiStateButton icSwitchCamera;

  @NonNull
  public final MultiStateButton icTorch;

  @NonNull
  public final ImageView imgAppLogo;

  @NonNull
  public final ImageView imgZoomOut;

  @NonNull
  public final InternetSpeedView internetSpeedView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  /**
   * overlay is typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final RotatePhoneAnimationView rotatePhoneAnimationView;

  @NonNull
  public final ImageView velvatraLogo;

  @NonNull
  public final TimerView timerView;

  /**
   * Stores the views bind has already found; it does no lookups or null checks of its own.
   */
  private FragmentStreamingCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraView cameraView, @NonNull ToggleButton captureButton,
      @NonNull ConstraintLayout contentMain, @NonNull ConstraintLayout contentToolbar,
      @NonNull FinishingBroadcastingView finishingBroadcastingView, @NonNull ImageView icExit,
      @NonNull MultiStateButton icSwitchCamera, @NonNull MultiStateButton icTorch,
      @NonNull ImageView imgAppLogo, @NonNull ImageView imgZoomOut,
      @NonNull InternetSpeedView internetSpeedView, @NonNull ProgressBar loadingProgressBar,
      @NonNull View overlay, @NonNull RotatePhoneAnimationView rotatePhoneAnimationView,
      @NonNull ImageView velvatraLogo, @NonNull TimerView timerView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.captureButton = captureButton;
    this.contentMain = contentMain;
    this.contentToolbar = contentToolbar;
    this.finishingBroadcastingView = finishingBroadcastingView;
    this.icExit = icExit;
    this.icSwitchCamera = icSwitchCamera;
    this.icTorch = icTorch;
    this.imgAppLogo = imgAppLogo;
    this.imgZoomOut = imgZoomOut;
    this.internetSpeedView = internetSpeedView;
    this.loadingProgressBar = loadingProgressBar;
    this.overlay = overlay;
    this.rotatePhoneAnimationView = rotatePhoneAnimationView;
    this.velvatraLogo = velvatraLogo;
    this.timerView = timerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentStreamingCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, is passed to the inflater only so the root's layout params are generated
   * for it; the root is attached separately, and attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentStreamingCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout's own root rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_streaming_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated hierarchy; rootView must be a ConstraintLayout containing every
   * required child id, or the call throws.
   */
  @NonNull
  public static FragmentStreamingCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first in this
      // sequence, starting with camera_view, is reported.
      id = R.id.camera_view;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.capture_button;
      ToggleButton captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      // The root serves as contentMain; this cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout contentMain = (ConstraintLayout) rootView;

      id = R.id.contentToolbar;
      ConstraintLayout contentToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contentToolbar == null) {
        break missingId;
      }

      id = R.id.finishing_broadcasting_view;
      FinishingBroadcastingView finishingBroadcastingView = ViewBindings.findChildViewById(rootView, id);
      if (finishingBroadcastingView == null) {
        break missingId;
      }

      id = R.id.ic_exit;
      ImageView icExit = ViewBindings.findChildViewById(rootView, id);
      if (icExit == null) {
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

      id = R.id.imgAppLogo;
      ImageView imgAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgAppLogo == null) {
        break missingId;
      }

      id = R.id.img_zoom_out;
      ImageView imgZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (imgZoomOut == null) {
        break missingId;
      }

      id = R.id.internet_speed_view;
      InternetSpeedView internetSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeedView == null) {
        break missingId;
      }

      id = R.id.loading_progress_bar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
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

      id = R.id.timerView;
      TimerView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new FragmentStreamingCameraBinding((ConstraintLayout) rootView, cameraView,
          captureButton, contentMain, contentToolbar, finishingBroadcastingView, icExit,
          icSwitchCamera, icTorch, imgAppLogo, imgZoomOut, internetSpeedView, loadingProgressBar,
          overlay, rotatePhoneAnimationView, velvatraLogo, timerView);
    }
    // id still holds the value of the lookup that failed: if ic_torch is missing, id is
    // R.id.ic_torch and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
