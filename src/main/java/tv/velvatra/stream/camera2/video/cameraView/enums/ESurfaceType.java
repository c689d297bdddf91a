/*
 * Enumerates the two surface kinds callers can choose between.
 */
package tv.velvatra.stream.camera2.video.cameraView.enums;

public enum ESurfaceType {
  SURFACE_VIEW,

  TEXTURE_VIEW
}
