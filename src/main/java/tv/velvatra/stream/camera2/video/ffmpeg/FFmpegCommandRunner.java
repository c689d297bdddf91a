package tv.velvatra.stream.camera2.video.ffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Starts the HLS output of a broadcast.
 */
public class FFmpegCommandRunner {

    private FFmpegCommandRunner() {
    }

    /**
     * Returns the task that takes the recorder's MPEG-TS stream and writes it, as recorded, as HLS
     * into {@code outputFolder}.
     */
    public static FFcommandExecuteThread startLowQuality(Context context, String outputFolder) {
        return FFmpeg.getInstance(context).startHls(new File(outputFolder));
    }
}
