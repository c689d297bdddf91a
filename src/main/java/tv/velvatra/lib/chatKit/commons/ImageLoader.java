/*
 * Delegates loading an image into an ImageView; url and payload may be null.
 */
package tv.velvatra.lib.chatKit.commons;

import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ImageLoader {

    void loadImage(ImageView imageView, @Nullable String url, @Nullable Object payload);
}
