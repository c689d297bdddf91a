// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. Where a broadcast goes
// (host, port, application, stream) and what it sends; validateForBroadcast names the first thing
// missing.
package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.devices.WZAudioDevice;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WZBroadcastConfig {
    private String hostAddress;
    private int portNumber = 1935;
    private String applicationName;
    private String streamName;
    private boolean videoEnabled = true;
    private WZCameraView videoBroadcaster;
    private WZAudioDevice audioBroadcaster;

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public void setVideoBroadcaster(WZCameraView videoBroadcaster) {
        this.videoBroadcaster = videoBroadcaster;
    }

    public void setAudioBroadcaster(WZAudioDevice audioBroadcaster) {
        this.audioBroadcaster = audioBroadcaster;
    }

    /** @return the first missing setting, or null when a broadcast can start */
    public WZError validateForBroadcast() {
        if (isBlank(hostAddress)) return new WZError("No host address has been specified");
        if (portNumber <= 0 || portNumber > 65535) return new WZError("The port number " + portNumber + " is not valid");
        if (isBlank(applicationName)) return new WZError("No application name has been specified");
        if (isBlank(streamName)) return new WZError("No stream name has been specified");
        if (videoEnabled && videoBroadcaster == null) return new WZError("Video is enabled but no camera has been set");
        if (!videoEnabled && audioBroadcaster == null) return new WZError("Neither video nor audio can be sent");
        return null;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
