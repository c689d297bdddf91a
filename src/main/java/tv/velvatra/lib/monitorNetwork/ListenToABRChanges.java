package tv.velvatra.lib.monitorNetwork;

/**
 * Follows the adaptive-bitrate changes of a running broadcast; the camera screen hands it the
 * shutdown of the video when a broadcast is ending, and it keeps that signal for its listener.
 */
public class ListenToABRChanges {

    private volatile boolean videoShutdownSignalled = false;

    /** Marks that the video of the broadcast is to shut down. */
    public void signalVideoShutdown() {
        videoShutdownSignalled = true;
    }
}
