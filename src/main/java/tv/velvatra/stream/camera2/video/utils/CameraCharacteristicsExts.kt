/*
 * Checks whether the camera's reported hardware level meets or exceeds a requested one, using a
 * least-to-most capable ordering instead of comparing raw constant values.
 */
package tv.velvatra.stream.camera2.video.utils

import android.hardware.camera2.CameraCharacteristics

fun CameraCharacteristics.isHardwareLevelSupported(level: Int): Boolean {
  // Hardware levels ordered from least to most capable
  val levels = intArrayOf(
    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3)
  val deviceLevel = this.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)

  if (level == deviceLevel) {
    return true
  }

  // Whichever level is met first decides: with device FULL and LIMITED asked, LIMITED is met first
  // and the result is true; an unlisted device level never stops the walk.
  for (supportedLevel in levels) {
    if (level == supportedLevel) {
      return true
    }
    if (deviceLevel == supportedLevel) {
      return false
    }
  }

  return false
}
