package tv.velvatra.stream.camera2.video.ffmpeg.interfaces;

import android.content.Context;

/**
 * The interface Ff binary context provider.
 */
public interface FFbinaryContextProvider {
    /**
     * Provide context.
     *
     * @return the context
     */
    Context provide();
}
