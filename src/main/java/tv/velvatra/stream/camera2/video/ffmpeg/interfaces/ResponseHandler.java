package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

/**
 * The interface Response handler.
 */
public interface ResponseHandler {
    /**
     * On start.
     */
    void onStart();

    /**
     * On finish.
     */
    void onFinish();
}
