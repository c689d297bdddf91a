// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. Figures of the current or
// last broadcast.
package com.lanteza.gocoder.sdk.api.broadcast;

public class WZBroadcastStatistics {
    /** Milliseconds the broadcast has been (or was) running. */
    public final long timeElapsed;

    WZBroadcastStatistics(long timeElapsed) {
        this.timeElapsed = timeElapsed;
    }
}
