/*
 * Callback contract for a surface's lifecycle: creation, size changes, destruction and updates.
 */
package tv.velvatra.stream.camera2.video.cameraView.surfaceViews;

public interface VelvatraSurfaceListener {

  void surfaceCreated();
  void surfaceChanged(int width, int height);
  void surfaceDestroyed();
  void surfaceUpdated();
}
