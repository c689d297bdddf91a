package tv.velvatra.lib.chatKit.commons.models;

/**
 * Unlike image URLs in MessageContentType, getAvatar carries no nullability annotation.
 */
public interface IUser {

    /**
     * Returns the id for user
     *
     * @return the id
     */
    String getId();

    /**
     * Returns the name for user
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the avatar url for user
     *
     * @return the url
     */
    String getAvatar();
}
