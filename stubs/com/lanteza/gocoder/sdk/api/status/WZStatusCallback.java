// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. Receives the broadcast's
// state changes and errors.
package com.lanteza.gocoder.sdk.api.status;

public interface WZStatusCallback {
    void onWZStatus(WZStatus status);

    void onWZError(WZStatus status);
}
