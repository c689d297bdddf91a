package tv.velvatra.lib.monitorNetwork;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Measures the device's upload bandwidth from the bytes sent since the sampling began. The
 * broadcast screens stop it when a broadcast ends.
 */
public class UploadBandwidthSampler {

    private static UploadBandwidthSampler instance;

    private boolean sampling = false;
    private long startBytes;
    private long startTime;
    /** Kilobits per second of the last finished sampling, or -1 before any. */
    private double lastKbps = -1;

    private UploadBandwidthSampler() {
    }

    public static synchronized UploadBandwidthSampler getInstance() {
        if (instance == null) {
            instance = new UploadBandwidthSampler();
        }
        return instance;
    }

    /** Starts measuring from the bytes sent so far. */
    public synchronized void startSampling() {
        sampling = true;
        startBytes = TrafficStats.getTotalTxBytes();
        startTime = SystemClock.elapsedRealtime();
    }

    public synchronized double getLastKbps() {
        return lastKbps;
    }

    /** Ends the sampling, if one runs, and keeps its average as the last bandwidth. */
    public synchronized void stopSampling() {
        if (!sampling) {
            return;
        }
        sampling = false;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        long sent = TrafficStats.getTotalTxBytes() - startBytes;
        if (elapsed > 0 && sent >= 0) {
            lastKbps = sent * 8.0 / elapsed;
        }
    }
}
