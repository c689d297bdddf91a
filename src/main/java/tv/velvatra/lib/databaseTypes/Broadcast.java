/*
 * Holds one broadcast record for Firebase storage and builds the map that is written for it.
 * Callers fill the fields through the no-argument constructor and setters, or through the
 * three-argument constructor, which also puts a Realtime Database server timestamp placeholder in
 * place. toMap then copies the fields into a HashMap, leaving out every null reference field. It
 * takes the timestamp from one of two sources: the Realtime Database map if one is set, otherwise
 * the Firestore FieldValue.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.FieldValue;

import java.util.HashMap;
import java.util.Map;

/**
 * IgnoreExtraProperties makes the Firebase mapper skip stored keys that match no property here.
 * Keep stops the shrinker from removing or renaming the getters and setters, which the mapper
 * finds by reflection.
 */
@IgnoreExtraProperties
@Keep
public class Broadcast {

    public Broadcast() {
    }

    public String getAffiliateId() {
        return affiliateId;
    }

    public int getCamera_rotation() {
        return camera_rotation;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean getIsOver() {
        return isOver;
    }

    public String getLocation() {
        return location;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProfile_img_url() {
        return profile_img_url;
    }

    public String getRegion() {
        return region;
    }

    public String getReporterId() {
        return reporterId;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public String getStream_url() {
        return stream_url;
    }

    public String getStream_url_LQ() {
        return stream_url_LQ;
    }

    public String getStreamingServer() {
        return streamingServer;
    }

    /**
     * The type matches ServerValue.TIMESTAMP, so this field can carry that placeholder until the
     * server turns it into a time.
     */
    public Map<String, String> getTimestamp() {
        return timestamp;
    }

    public FieldValue getTimestampFirestore() {
        return timestampFirestore;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public String getViewingServer() {
        return viewingServer;
    }

    /**
     * Returns the same field as getIsOver; setIsOver and setOver likewise both write isOver.
     */
    public boolean isOver() {
        return isOver;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public void setCamera_rotation(int camera_rotation) {
        this.camera_rotation = camera_rotation;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProfile_img_url(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public void setStream_url_LQ(String stream_url_LQ) {
        this.stream_url_LQ = stream_url_LQ;
    }

    public void setStreamingServer(String streamingServer) {
        this.streamingServer = streamingServer;
    }

    public void setTimestamp(Map<String, String> timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampFirestore(FieldValue timestampFirestore) {
        this.timestampFirestore = timestampFirestore;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setViewingServer(String viewingServer) {
        this.viewingServer = viewingServer;
    }

    /**
     * Exclude keeps the Firebase mapper from treating this method as a property named map.
     * camera_rotation is never copied into the result. For example, an object built by the
     * three-argument constructor with only screen_name set afterwards gives the keys timestamp,
     * stream_url, screen_name, isOver and uploaded.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> timestampMap = new HashMap<>();
        // When both timestamp sources are set, only the Realtime Database map is written and
        // timestampFirestore is dropped.
        if (timestamp != null) {
            timestampMap.put("timestamp", timestamp);
        } else if (timestampFirestore != null) {
            timestampMap.put("timestamp", timestampFirestore);
        }

        if (stream_url != null)
            timestampMap.put("stream_url", stream_url);

        if (stream_url_LQ != null)
            timestampMap.put("stream_url_LQ", stream_url_LQ);

        if (streamingServer != null)
            timestampMap.put("streamingServer", streamingServer);

        if (profile_img_url != null)
            timestampMap.put("profile_img_url", profile_img_url);

        if (screen_name != null)
            timestampMap.put("screen_name", screen_name);

        if (location != null)
            timestampMap.put("location", location);

        if (reporterId != null)
            timestampMap.put("reporterId", reporterId);

        if (platform != null)
            timestampMap.put("platform", platform);

        // These primitives are always written, so a broadcast that was never marked gets explicit
        // false values.
        timestampMap.put("isOver", isOver);
        timestampMap.put("uploaded", uploaded);

        if (source != null)
            timestampMap.put("source", source);

        if (region != null)
            timestampMap.put("region", region);

        if (viewingServer != null)
            timestampMap.put("viewingServer", viewingServer);

        if (eventId != null)
            timestampMap.put("eventId", eventId);

        if (affiliateId != null)
            timestampMap.put("affiliateId", affiliateId);

        if (sdkVersion != null)
            timestampMap.put("sdkVersion", sdkVersion);

        return timestampMap;
    }

    /**
     * Every field not passed in stays null or false, so toMap leaves out those keys.
     */
    public Broadcast(int camera_rotation, String stream_url, boolean isOver) {
        this.camera_rotation = camera_rotation;
        this.stream_url = stream_url;
        this.isOver = isOver;
        // The actual time is filled in by the database server when the write lands, not taken from
        // the device clock.
        this.timestamp = ServerValue.TIMESTAMP;
    }

    private String affiliateId;
    private int camera_rotation;
    private String eventId;
    private boolean isOver;
    private String location;
    private String platform;
    private String profile_img_url;
    private String region;
    private String reporterId;
    private String screen_name;
    private String sdkVersion;
    private String source;
    private String stream_url;
    private String stream_url_LQ;
    private String streamingServer;
    private Map<String, String> timestamp;
    private FieldValue timestampFirestore;
    private boolean uploaded;
    private String viewingServer;

    public enum Quality {
        SOURCE, p720, p360, UNIDENTEFIED
    };
}
