package tv.velvatra.lib.monitorNetwork;

/**
 * Samples the upload bandwidth while a GoCoder broadcast runs. One instance serves the app; the
 * broadcasting screens stop the sampling when a broadcast ends.
 */
public class UploadBandwidthSampler {

    private static UploadBandwidthSampler instance;

    private boolean sampling = false;

    private UploadBandwidthSampler() {
    }

    public static synchronized UploadBandwidthSampler getInstance() {
        if (instance == null) {
            instance = new UploadBandwidthSampler();
        }
        return instance;
    }

    /**
     * Starts a sampling; the broadcast screen calls it when its broadcast is running.
     */
    public synchronized void startSampling() {
        sampling = true;
    }

    /**
     * Ends the current sampling; stopping when nothing is sampled does nothing.
     */
    public synchronized void stopSampling() {
        sampling = false;
    }
}
