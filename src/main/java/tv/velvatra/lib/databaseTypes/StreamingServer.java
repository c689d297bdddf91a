/*
 * Names a region together with the streaming, viewing and speed test server strings for that
 * region, loaded from Firebase or carried by Parceler. Its region, streamingServer and
 * viewingServer share names with Broadcast's fields.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
@Keep
public class StreamingServer {

    public String getRegion() {
        return region;
    }

    public String getSpeedTestServer() {
        return speedTestServer;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    public String getViewingServer() {
        return viewingServer;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpeedTestServer(String speedTestServer) {
        this.speedTestServer = speedTestServer;
    }

    public void setStreamingServer(String streamingServer) {
        this.streamingServer = streamingServer;
    }

    public void setViewingServer(String viewingServer) {
        this.viewingServer = viewingServer;
    }

    /**
     * With no constructor declared, Java supplies a public no-argument one, which the mappers
     * need. Any field missing from the stored data stays null.
     */
    private String region;
    private String speedTestServer;
    private String streamingServer;
    private String viewingServer;
}
