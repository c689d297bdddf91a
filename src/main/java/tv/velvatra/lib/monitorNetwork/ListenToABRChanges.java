package tv.velvatra.lib.monitorNetwork;

/**
 * Handler of a GoCoder broadcast's adaptive bitrate changes. When a broadcast is being finished,
 * the broadcasting screen signals the shutdown of its video to it.
 */
public class ListenToABRChanges {

    /**
     * Signals that the video is shut down. Nothing in this app applies bitrate changes, so there
     * is nothing to stop.
     */
    public void signalVideoShutdown() {
    }
}
