/*
 * Watches an HLS output folder and turns file events into callbacks: finished video chunks and the
 * init segment are passed on as they are, while each rewrite of the live playlist is first copied
 * to a numbered snapshot. onEvent classifies each name with getFileType, then acts only on the
 * event kind that means that file is complete. Creating a name containing ".end" sets
 * endFileCreated, after which createTempManifest writes a final copy ending in the end-of-list tag
 * and hands it to the end-of-stream callback. manifestCounter is shared state that names each
 * snapshot and advances after every delivered playlist.
 */
package tv.velvatra.stream.camera2.video.upload;

import android.os.FileObserver;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CustomFileObserver extends FileObserver {
    /**
     * Name of the final playlist copy, written inside the watched folder.
     */
    static String endManifestName = "end.m3u8";
    final String TAG = CustomFileObserver.class.getSimpleName();
    /**
     * Index of the next playlist snapshot; starting at 0 means the first playlist becomes a0.m3u8.
     */
    private int manifestCounter = 0;
    /**
     * Once set by the end marker it is never cleared, and it switches createTempManifest from
     * numbered snapshots to the end manifest.
     */
    private boolean endFileCreated = false;
    private IHlsFileObserver hlsFileObserver;
    /**
     * Parent folder for every file reported by relative name in onEvent.
     */
    private String mPath;
    private EndOfStreamCallback mEndCallback;

    public CustomFileObserver(String path, int mask, IHlsFileObserver hlsFileObserver, EndOfStreamCallback endFileCreatedCallback) {
        super(path, mask);
        mPath = path;
        this.hlsFileObserver = hlsFileObserver;
        this.mEndCallback = endFileCreatedCallback;
    }

    /**
     * Copies filePath, relative to the watched folder, into a new manifest file and returns that
     * File whether or not the copy succeeded.
     */
    private File createTempManifest(String filePath, int segment) {
        FileChannel src = null, dst = null;

        File manifestFile = null;
        if (endFileCreated == true) {
            manifestFile = new File(mPath + "/" + endManifestName);
        } else {
            manifestFile = new File(mPath + "/a" + segment + ".m3u8");
        }
        try {

            // An existing target is returned untouched, so a second end event returns the existing
            // end.m3u8 without appending the tag again.
            if (!manifestFile.exists()) {
                manifestFile.createNewFile();
                src = new FileInputStream(mPath + "/" + filePath).getChannel();
                dst = new FileOutputStream(manifestFile).getChannel();
                // Copies the playlist in full as it stands at this moment, so later rewrites of
                // the source do not change the snapshot.
                dst.transferFrom(src, 0, src.size());
                if (endFileCreated == true) {
                    // Append the end-of-playlist tag to the final manifest copy
                    BufferedWriter bufferWriter = new BufferedWriter(new FileWriter(manifestFile, true),
                            1024);
                    bufferWriter.write("#EXT-X-ENDLIST");
                    bufferWriter.close();
                    Log.d(TAG, "createTempManifest: " + segment + " .m3u8 + endFileCreated");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (src != null) src.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (dst != null) dst.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return manifestFile;
    }

    /**
     * Checks run in order, and the manifest test is an exact match: "a3.m3u8" snapshots and
     * "end.m3u8" are UNDEFINED, so the copies this class writes do not trigger it again.
     */
    public static FILE_TYPE getFileType(String fileName) {
        if (fileName.contains(".end")) {
            return FILE_TYPE.END_FILE;
        } else if (fileName.equals("a.m3u8")) {
            return FILE_TYPE.MANIFEST;
        } else if (fileName.contains("init.mp4")) {
            return FILE_TYPE.INIT_FILE;
        } else if (fileName.contains(".ts") || fileName.contains(".m4s")) {
            return FILE_TYPE.VIDEO_CHUNK;
        }
        return FILE_TYPE.UNDEFINED;
    }

    @Override
    public void onEvent(int event, String path) {
        File manifestFile;
        Log.d(TAG, "onEvent: event: " + event + " fileName: " + path + " endFileCreate: " + endFileCreated);
        // Events with no file name, and names containing "tmp" or "out", are ignored before
        // classification.
        if (path == null || path.contains("tmp") || path.contains("out")) {
            return;
        }

        switch (getFileType(path)) {
            case VIDEO_CHUNK:
                // CLOSE_WRITE is the signal that the chunk is fully written, so partial files are
                // never reported.
                if (event == FileObserver.CLOSE_WRITE) {
                    File chunk = new File(mPath, path);
                    hlsFileObserver.onVideoChunkReady(chunk);
                }
                break;
            case MANIFEST:
                // MOVED_TO also counts, so a playlist replaced by a rename is picked up as well as
                // one written in place.
                if (event == MOVED_TO || event == CLOSE_WRITE) {
                    // The current counter names the snapshot and is reported with it; the third
                    // update, for example, yields a2.m3u8 with index 2 before the counter becomes
                    // 3.
                    manifestFile = createTempManifest(path, manifestCounter);
                    hlsFileObserver.onManifestFileReady(manifestFile, manifestCounter);
                    manifestCounter++;
                }
                break;
            case END_FILE:
                // The flag is set before the copy so createTempManifest writes end.m3u8 instead of
                // a numbered snapshot; the counter is not advanced here.
                if (event == CREATE) {
                    endFileCreated = true;
                    manifestFile = createTempManifest("a.m3u8", manifestCounter);
                    mEndCallback.onEndFileCreated(manifestFile);
                }
                break;
            case INIT_FILE:
                if (event == CLOSE_WRITE) {
                    File initFile = new File(mPath, path);
                    hlsFileObserver.onInitFileReady(initFile);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void stopWatching() {
        super.stopWatching();
    }

    public enum FILE_TYPE {
        VIDEO_CHUNK,
        MANIFEST,
        END_FILE,
        INIT_FILE,
        UNDEFINED,
    }

    public interface EndOfStreamCallback {
        void onEndFileCreated(File manifest);
    }
}
