/*
 * Records camera video and audio with MediaRecorder as an MPEG-2 transport stream into a pipe, and
 * feeds that stream to an FFmpeg runner that writes into a broadcast output folder, while an
 * upload service is started for the same folder. The caller first calls prepare to supply the
 * surface and optional legacy Camera, then start, which on a background executor starts the upload
 * service and FFmpeg, rebuilds and prepares the recorder, starts it, and launches a reader thread
 * that copies fixed-size blocks from the pipe to FFmpeg. stop stops the recorder, interrupts the
 * reader, tells FFmpeg to quit, writes an end marker file and releases everything. The start task,
 * stop and updateVideoBitrate all synchronize on the instance, and the reader thread watches the
 * volatile isRecording flag.
 */
package tv.velvatra.stream.camera2.video.cameraUtils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import io.sentry.Sentry;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

import tv.velvatra.stream.camera2.video.ffmpeg.FFcommandExecuteThread;
import tv.velvatra.stream.camera2.video.ffmpeg.FFmpegCommandRunner;
import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;
import tv.velvatra.stream.camera2.video.upload.UploadingService;
import tv.velvatra.stream.firebase.utils.SnappLog;

public class HlsMediaRecorder {

    private static final String TAG = "HlsMediaRecorder";
    Context mContext;
    private final int TS_PACKET_SIZE = 188;
    /**
     * Each read hands FFmpeg 20 whole 188-byte transport stream packets, so a block is 20 * 188 =
     * 3760 bytes.
     */
    private final int NUMBER_OF_PACKETS_TO_BUFFER = 20;

    int width;
    int height;
    int fps;
    int videoBitrate;
    MediaRecorder mMediaRecorder;

    private Camera mCamera;
    private Surface mSurface;


    /**
     * Set to true only inside the start task after the recorder starts, and cleared by stop; the
     * reader thread checks it between blocks.
     */
    public volatile boolean isRecording = false;
    /**
     * Set by stop so that a start task that has not yet taken the lock skips preparing and
     * starting, and releases instead.
     */
    private volatile boolean stopRequested;
    private Thread pipeThread;
    /**
     * Read end of the recorder pipe, held here only until pipeStreamToFFmpeg hands it to the
     * reader thread.
     */
    private ParcelFileDescriptor parcelRead;
    private ParcelFileDescriptor parcelWriteEnd;
    private FileInputStream cameraStream;
    private FFcommandExecuteThread mFFmpegExecuteAsyncTaskLQ;
    private final BroadcastModel broadcastModel;
    /**
     * Set by start; createEndStreamFile does nothing while it is null.
     */
    private String outputFolderPath;

    public HlsMediaRecorder(Context context, int width, int height, int fps, int videoBitrate, BroadcastModel broadcastModel) {
        mContext = context;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.videoBitrate = videoBitrate;
        this.broadcastModel = broadcastModel;

        SnappLog.INSTANCE.log("HlsMediaRecorder-> constructor-> videoBitrate: "+this.videoBitrate);

    }

    /**
     * Creates an empty a.end file in the output folder, only when that folder exists; an
     * IOException is logged and reported to Sentry, not thrown.
     */
    private void createEndStreamFile() {

        SnappLog.INSTANCE.log("HlsMediaRecorder-> createEndStreamFile-> starting point");


        if (outputFolderPath == null) {
            return;
        }

        try {
            File file = new File(outputFolderPath + "/a.end");
            if (file.getParentFile() != null && file.getParentFile().exists()) {
                SnappLog.INSTANCE.log("HlsMediaRecorder-> createEndStreamFile-> file: " + outputFolderPath + " HAS PARENT FILE!-> createNewFile");

                file.createNewFile();
            } else {
                SnappLog.INSTANCE.log("HlsMediaRecorder-> createEndStreamFile-> file: " + outputFolderPath + " HAS NO PARENT FILE!");
            }


        } catch (IOException e) {
            SnappLog.INSTANCE.log("HlsMediaRecorder-> createEndStreamFile-> TRY/CATCH ERROR: " + e.getMessage());

            e.printStackTrace();
            Sentry.captureException(e);

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void createRecorder() {
        if (mSurface == null) {
            return;
        }

        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            closePipe();
        }
        mMediaRecorder = new MediaRecorder();
        // With a legacy Camera the recorder takes frames from the camera and previews on the
        // surface; without one the surface itself is the video input.
        if (mCamera != null) {
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setPreviewDisplay(mSurface);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } else {
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setInputSurface(mSurface);
        }
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_2_TS);
        // MediaRecorder takes this value in bits per second, so a videoBitrate of 2000000 gives a
        // 2 Mbit/s video track.
        mMediaRecorder.setVideoEncodingBitRate(videoBitrate);

        SnappLog.INSTANCE.log("HlsMediaRecorder-> createRecorder-> videoBitrate: "+videoBitrate);

        // A frame rate of zero or less is not passed on, so the recorder uses its own default.
        if (fps > 0) {
            mMediaRecorder.setVideoFrameRate(fps);
        }
        mMediaRecorder.setVideoSize(width, height);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Audio bitrate and sample rate are not configurable here; they come from the QUALITY_HIGH
        // camcorder profile.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        mMediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
        mMediaRecorder.setAudioSamplingRate(profile.audioSampleRate);

        mMediaRecorder.setOnInfoListener((mr, what, extra) -> {
            SnappLog.INSTANCE.log("HlsMediaRecorder-> Received info, what: " + what + " extra: " + extra);
        });

        // Errors are only logged; they do not change isRecording or stop the broadcast.
        mMediaRecorder.setOnErrorListener((mr, what, extra) -> {
            SnappLog.INSTANCE.log("HlsMediaRecorder->OnErrorListener->   what: " + what + " extra: " + extra);
        });

        // Must run after the output format is set and before prepare, since the pipe's write end
        // becomes the recorder's output file.
        setPipeAsVideoOutput();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean prepare(Surface surface, Camera camera) {
        SnappLog.INSTANCE.log("HlsMediaRecorder-> prepare");

        mCamera = camera;
        mSurface = surface;
        createRecorder();

        if (mMediaRecorder != null) {

            try {
                mMediaRecorder.prepare();
            } catch (IOException e) {
                SnappLog.INSTANCE.log("HlsMediaRecorder-> prepare-> TRY/CATCH ERROR: " + e.getMessage());
                Sentry.captureException(e);

                e.printStackTrace();
                release();
                return false;
            }
        }

        return true;
    }


    /**
     * Moves ownership of the pipe's read end to a new thread that reads 3760-byte blocks and
     * passes each to the FFmpeg runner until isRecording is false or the read fails.
     */
    private void pipeStreamToFFmpeg() {
        // The reader thread takes over the read end and closes it when it finishes.
        final ParcelFileDescriptor readEnd = parcelRead;
        // Cleared so that closePipe, called from release or createRecorder, cannot close the read
        // end while the reader is using it.
        parcelRead = null;

        pipeThread = new Thread(() -> {

            try {
                cameraStream = new FileInputStream(readEnd.getFileDescriptor());

                // Read whole TS packets from the recorder pipe and hand them to FFmpeg
                int buffer_size = NUMBER_OF_PACKETS_TO_BUFFER * TS_PACKET_SIZE;
                byte[] data = new byte[buffer_size];

                DataInputStream dataInputStream = new DataInputStream(cameraStream);

                while (isRecording) {
                    // readFully blocks until the whole block is filled; if the stream ends first
                    // it throws EOFException and any partial block is dropped.
                    dataInputStream.readFully(data);

                    // The same array is refilled on every pass, so each call receives the one
                    // buffer instance.
                    if (mFFmpegExecuteAsyncTaskLQ != null)
                        mFFmpegExecuteAsyncTaskLQ.OnVideoDataReady(data);
                }


                cameraStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                Sentry.captureException(e);
                SnappLog.INSTANCE.log("HlsMediaRecorder-> pipeStreamToFFmpeg ERROR: " + e.getMessage());

                try {
                    SnappLog.INSTANCE.log("HlsMediaRecorder-> pipeStreamToFFmpeg->  cameraStream.close");
                    cameraStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    Sentry.captureException(e1);

                    SnappLog.INSTANCE.log("HlsMediaRecorder-> pipeStreamToFFmpeg ERROR: " + e1.getMessage());

                }
            } finally {
                try {
                    // Runs on every exit path, so the read end taken at the start is always closed
                    // by this thread.
                    readEnd.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }


        });
        pipeThread.start();

    }

    private void setPipeAsVideoOutput() {
        SnappLog.INSTANCE.log("HlsMediaRecorder-> setPipeAsVideoOutput");

        try {
            ParcelFileDescriptor[] pipe;
            // pipe[0] is the read end and pipe[1] the write end; both are wrapped and kept in
            // fields.
            pipe = ParcelFileDescriptor.createPipe();

            parcelRead = new ParcelFileDescriptor(pipe[0]);

            parcelWriteEnd = new ParcelFileDescriptor(pipe[1]);
            mMediaRecorder.setOutputFile(parcelWriteEnd.getFileDescriptor());

        } catch (Exception e) {
            SnappLog.INSTANCE.log("HlsMediaRecorder-> setPipeAsVideoOutput ERROR: " + e.getMessage());

            e.printStackTrace();
            Sentry.captureException(e);
        }
    }

    /**
     * Closes whichever pipe ends this object still holds and clears both fields; if the first
     * close throws, the second is skipped but both fields are still cleared.
     */
    private void closePipe() {
        try {
            if (parcelWriteEnd != null) {
                parcelWriteEnd.close();
            }
            if (parcelRead != null) {
                parcelRead.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        parcelWriteEnd = null;
        parcelRead = null;
    }

    /**
     * Passes the folder path and broadcast model to UploadingService as extras under
     * BROADCAST_FOLDER_PATH and broadcastModel.
     */
    private void startUploadingService(Context context, String path) {
        Intent intent = new Intent(context, UploadingService.class);
        intent.putExtra("BROADCAST_FOLDER_PATH", path);
        intent.putExtra("broadcastModel", broadcastModel);
        context.startService(intent);
    }

    /**
     * The recorder part is skipped when no recorder exists, but the FFmpeg runner is released on
     * every call because its field is never cleared.
     */
    public void release() {
        SnappLog.INSTANCE.log("HlsMediaRecorder-> release");


        if (mMediaRecorder != null) {
            SnappLog.INSTANCE.log("HlsMediaRecorder-> release mMediaRecorder is not null");

            mMediaRecorder.release();
            mMediaRecorder = null;
            // The write end and any read end not taken by the pipe thread are closed; the pipe
            // thread closes its own read end.
            closePipe();
            parcelRead = null;

        } else {
            SnappLog.INSTANCE.log("HlsMediaRecorder-> release mMediaRecorder is NULL");
        }


        if (mFFmpegExecuteAsyncTaskLQ != null) {
            mFFmpegExecuteAsyncTaskLQ.release();
        }

    }

    /**
     * Launch HLS process with passing current broadcast output folder path
     *
     * @param broadcastOutputFolder current broadcast output folder path
     */

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void start(String broadcastOutputFolder) {
        // Stored for createEndStreamFile, and stopRequested is reset so a stop from an earlier
        // session does not cancel this start.
        outputFolderPath = broadcastOutputFolder;
        stopRequested = false;

        // The legacy Camera must be unlocked before MediaRecorder can use it through setCamera.
        if (mCamera != null) {
            mCamera.unlock();
        }

        // A new single-thread executor is created on each call, so the caller does not wait for
        // the service, FFmpeg startup or recorder preparation.
        Executors.newSingleThreadExecutor().execute(() -> {
            startUploadingService(mContext, broadcastOutputFolder);
            SnappLog.INSTANCE.log("HlsMediaRecorder: start: videoBitrate: " + videoBitrate);
            mFFmpegExecuteAsyncTaskLQ = FFmpegCommandRunner.startLowQuality(mContext, broadcastOutputFolder);

            // Holding the instance lock means stop either runs first and sets stopRequested, or
            // waits until the recorder and reader thread have started.
            synchronized (HlsMediaRecorder.this) {
                // prepare rebuilds the recorder from the stored surface and camera, replacing any
                // recorder from an earlier prepare, so a surface must already have been supplied.
                if (!stopRequested && prepare(mSurface, mCamera)) {
                    if (mMediaRecorder != null && !isRecording) {
                        mMediaRecorder.start();
                        isRecording = true;
                        // Started only after isRecording is true, since the reader loop exits at
                        // once while it is false.
                        pipeStreamToFFmpeg();
                        return;
                    }
                }
                // Reached on every path that did not start recording, releasing the recorder and
                // the FFmpeg runner that was just started.
                release();
            }
        });
    }


    /**
     * Clearing isRecording first lets the pipe thread leave its loop, and the end marker is
     * written after the recorder and FFmpeg are shut down, once the playlist lists the last segment.
     */
    public synchronized void stop() {

        isRecording = false;
        stopRequested = true;


        if (mMediaRecorder != null) {
            // MediaRecorder.stop throws IllegalStateException if the recorder was never started,
            // or a RuntimeException if no data was received; either is logged and shutdown continues.
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                SnappLog.INSTANCE.log("HlsMediaRecorder-> stop ERROR: " + e.getMessage());
                Sentry.captureException(e);
            }

        }

        // Sent to the reader thread in addition to clearing isRecording.
        if (pipeThread != null) {
            pipeThread.interrupt();

        }

        if (mFFmpegExecuteAsyncTaskLQ != null) {
            mFFmpegExecuteAsyncTaskLQ.sendQuitSignal();

        }

        createEndStreamFile();

        // Release closes the write end of the pipe still held here.
        release();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public synchronized void updateVideoBitrate(int newVideoBitrate) {
        videoBitrate = newVideoBitrate;
        boolean isMediaRecorderNull = mMediaRecorder == null;
        SnappLog.INSTANCE.log("HlsMediaRecorder-> updateVideoBitrate-> videoBitrate: " + videoBitrate + " isRecording: " + isRecording + " isMediaRecorderNull: " + isMediaRecorderNull);

        if (mMediaRecorder != null && !isRecording) {
            // The old recorder and its pipe are released and a new one created with a new pipe,
            // but it is not prepared or started here. A running recording keeps its recorder; the
            // new bitrate applies from the next one.
            mMediaRecorder.release();
            mMediaRecorder = null;
            closePipe();
            createRecorder();
        }

    }
}
