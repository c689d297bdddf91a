/*
 * Contract for a view that hosts a drawing surface: it exposes the Android Surface and Display,
 * accepts Runnables through post, and takes orientation, aspect ratio and buffer size.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews;

import android.view.Display;
import android.view.Surface;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface VelvatraSurfaceView {
  boolean post(@NotNull Runnable runnable);
  void setDisplayOrientation(int degrees);
  void setAspectRatio(int width, int height);
  void attachCallback();
  void removeCallback();
  void setBufferSize(int width, int height);
  @NotNull Surface getSurface();
  void setOnTouchListener(@NotNull View.OnTouchListener listener);
  @NotNull Display getViewDisplay();
}
