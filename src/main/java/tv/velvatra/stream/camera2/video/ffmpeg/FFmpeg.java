package tv.velvatra.stream.camera2.video.ffmpeg;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the HLS tasks of the app, so that they can all be ended at once.
 */
public class FFmpeg {

    private static FFmpeg instance;
    private final List<FFcommandExecuteThread> tasks = new ArrayList<>();

    private FFmpeg() {
    }

    /**
     * One instance serves the whole app; the context is not kept.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    synchronized FFcommandExecuteThread startHls(File outputFolder) {
        FFcommandExecuteThread task = new FFcommandExecuteThread(outputFolder);
        tasks.add(task);
        return task;
    }

    /**
     * Ends every task still running; each one writes its last segment and playlist.
     */
    public synchronized void clear() {
        for (FFcommandExecuteThread task : tasks) {
            if (!task.isProcessCompleted()) {
                task.killRunningProcess();
            }
        }
        tasks.clear();
    }
}
