/*
 * Holds encoder and server settings for a Wowza stream: application name, host, port, frame rate,
 * key frame interval and frame size. The fields can be read from Firebase or carried by Parceler.
 * The static constants give a default value for each setting plus a server URL. Nothing in this
 * class copies the constants into the fields, so callers must do that themselves when they want
 * the defaults.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
@Keep
public class LocalWowzaConfig {

    /**
     * These fields have package-private access, so Parceler can read and write them directly.
     */
    String applicationName;
    String hostAddress;
    int portNumber;
    int videoFrameRate;
    int videoHeight;
    int videoKeyFrameInterval;
    int videoWidth;

    /**
     * Defaults for a 1280 by 720 stream at 30 frames per second. They are not applied
     * automatically; an instance starts with the zero and null values below until set.
     */
    public static final int PORT_NUMBER = 80;
    public static final String APPLICATION_NAME = "stg";
    public static final String HOST_ADDRESS = "media-lb-eu.example";
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;
    public static final int VIDEO_KEY_FRAME_INTERVAL = 60;
    public static final int VIDEO_FRAME_RATE = 30;
    public static final String CURRENT_SERVER = "https://streaming-eu.example";

    /**
     * Leaves every int at 0 and both strings null. Callers must set the fields or load them before
     * use.
     */
    public LocalWowzaConfig() {
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoKeyFrameInterval() {
        return videoKeyFrameInterval;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoKeyFrameInterval(int videoKeyFrameInterval) {
        this.videoKeyFrameInterval = videoKeyFrameInterval;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
