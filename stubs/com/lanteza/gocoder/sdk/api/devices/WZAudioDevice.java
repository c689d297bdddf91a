// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. The microphone a broadcast
// sends; the stand-in broadcast sends nothing, so it holds no state.
package com.lanteza.gocoder.sdk.api.devices;

public class WZAudioDevice {
    public WZAudioDevice() {
    }
}
