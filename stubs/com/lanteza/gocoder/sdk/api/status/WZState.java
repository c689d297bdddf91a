// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. The broadcast states.
package com.lanteza.gocoder.sdk.api.status;

public final class WZState {
    public static final int IDLE = 0;
    public static final int STARTING = 1;
    public static final int RUNNING = 3;
    public static final int STOPPING = 4;

    private WZState() {
    }
}
