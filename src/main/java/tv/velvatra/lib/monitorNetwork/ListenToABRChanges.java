package tv.velvatra.lib.monitorNetwork;

/**
 * Follows the adaptive bitrate of a GoCoder broadcast. When a broadcast is being finished, the
 * broadcasting screen hands the shutdown of its video to this handler.
 */
public class ListenToABRChanges {

    private volatile boolean videoShutdown = false;

    /**
     * Marks the video as shut down, so no further bitrate change is applied to it.
     */
    public void signalVideoShutdown() {
        videoShutdown = true;
    }
}
