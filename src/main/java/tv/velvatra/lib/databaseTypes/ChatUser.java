/*
 * A chat participant with an id, a display name and an avatar string, used where the chat UI
 * expects an IUser. The fields have no setters, so the data comes in through the three-argument
 * constructor or through Parceler's and Firebase's field access.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

import tv.velvatra.lib.chatKit.commons.models.IUser;

@IgnoreExtraProperties
@Parcel
@Keep
public class ChatUser implements IUser {
    public ChatUser() {
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public ChatUser(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    private String avatar;
    private String id;
    private String name;
}
