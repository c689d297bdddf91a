// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. A plain stand-in: nothing
// is sent, but a broadcast runs through the states idle -> starting -> running -> stopping -> idle,
// each change reported to the callback on the main looper; a configuration that is not valid is
// reported through onWZError and the broadcast stays idle.
package com.lanteza.gocoder.sdk.api.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.status.WZState;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

public class WZBroadcast {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile WZStatus status = new WZStatus(WZState.IDLE, null);
    private long startedAt = -1;
    private long lastElapsed;

    public WZStatus getStatus() {
        return status;
    }

    /** Null before the first broadcast ran. */
    public WZBroadcastStatistics getBroadcastStatistics() {
        if (startedAt < 0) return null;
        return new WZBroadcastStatistics(status.isRunning() ? SystemClock.elapsedRealtime() - startedAt : lastElapsed);
    }

    public void startBroadcast(WZBroadcastConfig config, WZStatusCallback callback) {
        if (!status.isIdle()) {
            WZStatus busy = new WZStatus(status.getState(), new WZError("A broadcast is already in progress"));
            handler.post(() -> callback.onWZError(busy));
            return;
        }
        WZError error = config.validateForBroadcast();
        if (error != null) {
            WZStatus failed = new WZStatus(WZState.IDLE, error);
            status = failed;
            handler.post(() -> callback.onWZError(failed));
            return;
        }
        moveTo(WZState.STARTING, callback);
        handler.post(() -> {
            if (status.getState() != WZState.STARTING) return;
            startedAt = SystemClock.elapsedRealtime();
            moveTo(WZState.RUNNING, callback);
        });
    }

    /** Ends a broadcast that is not idle; an idle one stays as it is. */
    public void endBroadcast(WZStatusCallback callback) {
        if (status.isIdle()) return;
        if (status.isRunning()) lastElapsed = SystemClock.elapsedRealtime() - startedAt;
        moveTo(WZState.STOPPING, callback);
        handler.post(() -> moveTo(WZState.IDLE, callback));
    }

    private void moveTo(int state, WZStatusCallback callback) {
        WZStatus next = new WZStatus(state, null);
        status = next;
        handler.post(() -> callback.onWZStatus(next));
    }
}
