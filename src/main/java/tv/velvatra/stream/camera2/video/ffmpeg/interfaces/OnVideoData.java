/*
 * Callback through which a caller passes on a byte array of video data.
 */
package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

public interface OnVideoData {
    void OnVideoDataReady(byte[] videoData);
}
