package tv.velvatra.lib.monitorNetwork;

/**
 * Upload bandwidth sampler of GoCoder broadcasts. One instance serves the app; the broadcasting
 * screens stop the sampling when a broadcast ends.
 */
public class UploadBandwidthSampler {

    private static UploadBandwidthSampler instance;

    private UploadBandwidthSampler() {
    }

    /**
     * Synchronized so threads racing on the first call still share one instance. It is created
     * lazily and never reset.
     */
    public static synchronized UploadBandwidthSampler getInstance() {
        if (instance == null) {
            instance = new UploadBandwidthSampler();
        }
        return instance;
    }

    /**
     * Ends the current sampling. Nothing in this app starts one, so this does nothing.
     */
    public synchronized void stopSampling() {
    }
}
