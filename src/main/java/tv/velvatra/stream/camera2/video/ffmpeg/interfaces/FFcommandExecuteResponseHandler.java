package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

/**
 * The interface Ff command execute response handler.
 */
public interface FFcommandExecuteResponseHandler extends ResponseHandler {

    /**
     * On success.
     *
     * @param message the message
     */
    void onSuccess(String message);

    /**
     * On failure.
     *
     * @param message the message
     */
    void onFailure(String message);
    /**
     * On progress.
     *
     * @param message the message
     */
    void onProgress(String message);
}
