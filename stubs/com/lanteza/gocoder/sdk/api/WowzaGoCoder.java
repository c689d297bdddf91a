// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. The SDK checks a licence key,
// which cannot be validated here: it never starts, and getLastError says why.
package com.lanteza.gocoder.sdk.api;

import android.content.Context;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {
    private static WZError lastError = new WZError("The GoCoder SDK has not been initialized");

    private WowzaGoCoder() {
    }

    /** @return the SDK, or null when it could not start (see getLastError) */
    public static synchronized WowzaGoCoder init(Context context, String licenseKey) {
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            lastError = new WZError("No GoCoder SDK license key was given");
            return null;
        }
        // Any non-blank key also fails, so init never returns an SDK.
        lastError = new WZError("The GoCoder SDK license key could not be validated");
        return null;
    }

    public static WZError getLastError() {
        return lastError;
    }
}
