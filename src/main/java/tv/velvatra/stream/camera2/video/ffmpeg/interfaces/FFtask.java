package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

/**
 * The interface Ff task.
 */
public interface FFtask {
    /**
     * Is process completed boolean.
     *
     * @return the boolean
     */
    boolean isProcessCompleted();
    /**
     * Send quit signal.
     */
    void sendQuitSignal();
    /**
     * Kill running process.
     */
    boolean killRunningProcess();
}
