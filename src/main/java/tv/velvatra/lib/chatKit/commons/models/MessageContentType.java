package tv.velvatra.lib.chatKit.commons.models;

import androidx.annotation.Nullable;

/**
 * Image extends IMessage directly, not this interface, so image messages need not implement
 * MessageContentType.
 */
public interface MessageContentType extends IMessage {

    /**
     * For default content type of message data
     * the IMessage should have getImageUrl(), getText() methods
     * which returns image url, and content text respectively.
     */
    interface Image extends IMessage {

        /**
         * Returns image url for message
         *
         * @return image url
         */
        @Nullable
        String getImageUrl();
    }
}
