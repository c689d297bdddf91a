/*
 * Defines a chat message by its id, text, creation time and author.
 */
package tv.velvatra.lib.chatKit.commons.models;

import java.util.Date;

public interface IMessage {

    String getId();

    String getText();

    Date getCreatedAt();

    IUser getUser();
}
