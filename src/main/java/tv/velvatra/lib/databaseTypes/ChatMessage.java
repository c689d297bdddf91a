/*
 * Carries one chat message between Firebase, Parceler and the chat UI's IMessage and IUser
 * interfaces. The message time is a single long of epoch milliseconds; getCreatedAt builds a Date
 * from it. The Transient getters keep the derived Date and the IUser view out of Parceler's bean
 * serialization.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.Transient;

import tv.velvatra.lib.chatKit.commons.models.IMessage;
import tv.velvatra.lib.chatKit.commons.models.IUser;

@IgnoreExtraProperties
@Parcel(Parcel.Serialization.BEAN)
@Keep
public class ChatMessage implements IMessage {
    public ChatMessage() {
    }

    /**
     * Builds a new Date on every call. If timestamp is still 0, the result is the epoch instant.
     */
    @Override
    @Transient
    public Date getCreatedAt() {
        return new Date(this.timestamp);
    }

    @Override
    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The cast cannot fail, because sender is declared as ChatUser; a null sender comes back as
     * null.
     */
    public ChatUser getSender() {
        return (ChatUser) getUser();
    }

    @Override
    public String getText() {
        return this.text;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    @Transient
    public IUser getUser() {
        return this.sender;
    }

    public void setSender(ChatUser sender) {
        this.sender = sender;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stamps the message with the device's current time in milliseconds.
     */
    public ChatMessage(String id, ChatUser sender, String text) {
        this(id, sender, text, new Date().getTime());
    }

    public ChatMessage(String id, ChatUser sender, String text, long timestamp) {
        this.id = id;
        this.text = text;
        this.sender = sender;
        this.timestamp = timestamp;
    }

    private String id;
    private ChatUser sender;
    private String text;
    private long timestamp;
}
