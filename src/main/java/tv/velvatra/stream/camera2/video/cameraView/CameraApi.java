package tv.velvatra.stream.camera2.video.cameraView;

/**
 * Selects which platform camera API the camera view drives; CAMERA1 keeps the deprecated path
 * available.
 */
public enum CameraApi {

  /**
   * Use Deprecated camera (Camera api).
   */
  CAMERA1,

  /**
   * Use New Camera (Camera2 api).
   */
  CAMERA2
}
