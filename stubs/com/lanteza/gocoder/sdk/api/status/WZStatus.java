// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. One state of a broadcast,
// with the error that brought it there, if any; each callback gets its own copy.
package com.lanteza.gocoder.sdk.api.status;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WZStatus {
    private final int state;
    private final WZError lastError;

    public WZStatus(int state, WZError lastError) {
        this.state = state;
        this.lastError = lastError;
    }

    public int getState() {
        return state;
    }

    public WZError getLastError() {
        return lastError;
    }

    public boolean isIdle() {
        return state == WZState.IDLE;
    }

    public boolean isRunning() {
        return state == WZState.RUNNING;
    }

    @Override
    public String toString() {
        String name = state == WZState.IDLE ? "Idle" : state == WZState.STARTING ? "Starting"
                : state == WZState.RUNNING ? "Running" : "Stopping";
        return lastError == null ? name : name + " (" + lastError + ")";
    }
}
