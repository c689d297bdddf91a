/*
 * Holds default storage bucket settings and a frame rate constant; getStorageBucketName falls back
 * to the default name on null or empty input.
 */
package tv.velvatra.stream.camera2.video.utils

object Utils {

  const val DEFAULT_BUCKET_NAME = "media-broadcasts-eu-stg"
  const val DEFAULT_BUCKET_CDN = "https://broadcasts-eu-stg.cdn.example/"
  @JvmStatic
  var EVENT_ID = "eventId"
  const val BROADCASTING_FRAME_PER_SECONDS = 30

  fun getStorageBucketName(bucketName: String?): String {
    return if (bucketName.isNullOrEmpty()) DEFAULT_BUCKET_NAME else bucketName
  }
}
