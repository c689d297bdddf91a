// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. The SDK starts once per
// process with a licence key; without one it does not start and getLastError says why.
package com.lanteza.gocoder.sdk.api;

import android.content.Context;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {
    private static WowzaGoCoder instance;
    private static WZError lastError = new WZError("The GoCoder SDK has not been initialized");

    private WowzaGoCoder() {
    }

    /** @return the SDK, or null when it could not start (see getLastError) */
    public static synchronized WowzaGoCoder init(Context context, String licenseKey) {
        if (instance != null) return instance;
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            lastError = new WZError("No GoCoder SDK license key was given");
            return null;
        }
        instance = new WowzaGoCoder();
        lastError = null;
        return instance;
    }

    public static WZError getLastError() {
        return lastError;
    }
}
