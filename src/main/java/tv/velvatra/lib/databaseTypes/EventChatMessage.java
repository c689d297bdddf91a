package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import tv.velvatra.lib.util.FirebaseUtil;

/**
 * A message of an event chat as FirebaseUtil.createChatMessage writes it under
 * eventMessages/{affiliate}/{event}/{reporter}: id, text, sender, timestamp and type
 * ("message" or "upload"). Video chat messages carry isVideoChatMessage and videoChatUrl.
 */
@IgnoreExtraProperties
@Keep
public class EventChatMessage {
    private String id;
    /**
     * Defaults to empty so a missing text field still reads as empty.
     */
    private String text = "";
    private ChatUser sender;
    private long timestamp;
    private String type;
    private boolean isVideoChatMessage;
    private String videoChatUrl;

    /**
     * Firebase needs a public no-argument constructor to map snapshots to this class.
     */
    public EventChatMessage() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getText() { return text; }

    /** A missing text reads as empty, so callers can test isNotEmpty() directly. */
    public void setText(String text) { this.text = text == null ? "" : text; }

    public ChatUser getSender() { return sender; }

    public void setSender(ChatUser sender) { this.sender = sender; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    /**
     * Excluded so this derived value is neither written to nor read from the database.
     */
    @Exclude
    public FirebaseUtil.ChatType getMessageType() { return FirebaseUtil.ChatType.getEnumByValue(type); }

    public boolean isVideoChatMessage() { return isVideoChatMessage; }

    public void setIsVideoChatMessage(boolean videoChatMessage) { isVideoChatMessage = videoChatMessage; }

    public String getVideoChatUrl() { return videoChatUrl; }

    public void setVideoChatUrl(String videoChatUrl) { this.videoChatUrl = videoChatUrl; }
}
