package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

/**
 * The interface Ff binary observer.
 */
public interface FFbinaryObserver extends Runnable {

    /**
     * Cancel.
     */
    void cancel();
}
