/*
 * Foreground service that runs one UploadJob per broadcast folder named in its start intent, and
 * stops itself when the last job reports completion. onStartCommand posts its work to the main
 * looper, queues and starts the job, then restarts a repeating monitor. Once a minute the monitor
 * finishes jobs idle for at least three minutes, measured from lastInteractionTimestamp.
 * networkWasDown makes the monitor skip timeouts while offline and for one round after
 * reconnecting, so jobs stalled by a lost connection are not ended.
 */
package tv.velvatra.stream.camera2.video.upload;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;

import tv.velvatra.stream.camera2.video.pojos.BroadcastModel;
import tv.velvatra.stream.firebase.utils.SharedUtils;
import tv.velvatra.stream.firebase.utils.SnappLog;

public class UploadingService extends Service {
    /**
     * Intent extra key for the parcelable BroadcastModel that is passed to each job.
     */
    public final static String BROADCAST_MODEL = "broadcastModel";
    private static final String TAG = UploadingService.class.getSimpleName();
    private static final String CHANNEL_ID = "0x554";
    private static final CharSequence CHANNEL_NAME = "Video uploads and streaming";
    private static final int SERVICE_ID = 1364;
    Queue<UploadJob> uploadJobs = new LinkedList<>();
    /**
     * Runs on the main looper, the same thread as the posted start work, so the queue is read and
     * changed from one thread there.
     */
    Handler uploadJobsMonitor = new Handler(Looper.getMainLooper());
    Runnable uploadJobsMonitorRunnable;
    /**
     * Monitor period in milliseconds: 60000 is one minute.
     */
    int uploadJobsMonitorDelay = 60000;
    /**
     * A job is finished when now minus its last interaction is at least 180000 ms, which is three
     * minutes.
     */
    long inactiveJobTimeOut = 180000L;
    private String eventId;
    // Set when the network was unreachable; the first check after it comes back skips finishing inactive jobs
    private boolean networkWasDown = false;

    /**
     * Called only on Android O or later from showRunningNotification, where channels exist; the
     * channel is silent, with no sound, lights or vibration.
     */
    @TargetApi(26)
    private void createChannelForManager(NotificationManager nm) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableLights(false);
        channel.setVibrationPattern(new long[]{0});
        channel.enableVibration(false);
        nm.createNotificationChannel(channel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SnappLog.INSTANCE.log("UploadingService-> onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SnappLog.INSTANCE.log("UploadingService-> onStartCommand");
        // The work is posted, so START_STICKY is returned before the job is queued; a null intent,
        // as on a sticky restart, starts nothing.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (intent != null) {
                // The service is promoted to the foreground before any job starts, and only when
                // an intent arrived.
                startForeground(SERVICE_ID, showRunningNotification());
                String currentBroadcastFolderPath = intent.getStringExtra("BROADCAST_FOLDER_PATH");
                BroadcastModel broadcastModel = intent.getParcelableExtra(BROADCAST_MODEL);
                SnappLog.INSTANCE.log("UploadingService-> onStartCommand-> currentBroadcastFolderPath: " + currentBroadcastFolderPath + " broadcastModel: " + broadcastModel);
                if (currentBroadcastFolderPath != null) {
                    File broadcastFolder = new File(currentBroadcastFolderPath);
                    // The folder's own name is passed as the job's name, and the job's completion
                    // is routed to onJobFinished.
                    UploadJob newUploadJob = new UploadJob(getApplicationContext(), broadcastFolder, broadcastFolder.getName(), broadcastModel, uploadJob -> onJobFinished(uploadJob));
                    uploadJobs.add(newUploadJob);
                    newUploadJob.start();
                    startUploadJobMonitor();
                }
            }
        });
        return START_STICKY;
    }

    /**
     * Stops the service as soon as the queue is empty; later jobs need a new start command.
     */
    private void onJobFinished(UploadJob uploadJob) {
        uploadJobs.remove(uploadJob);
        if (uploadJobs.size() == 0) {
            stopService();
        }
    }

    private void finishAllJobs() {
        for (UploadJob uploadJob : new LinkedList<>(uploadJobs)) {
            uploadJob.finishJob();
        }
    }

    /**
     * With the network up and no outage flagged, idle jobs end; for example, a job last active
     * 200000 ms ago meets 200000 >= 180000 and is finished. Any failed check only sets the flag,
     * and the first successful check after that only clears it.
     */
    private void finishInactiveJobs() {
        SnappLog.INSTANCE.log("UploadingService-> finishInactiveJobs");
        if (SharedUtils.INSTANCE.isNetworkAvailable(this) && SharedUtils.INSTANCE.canReachInternet()) {
            if (!networkWasDown) {
                // A copy is walked, since a finished job is taken off the queue by onJobFinished.
                for (UploadJob uploadJob : new LinkedList<>(uploadJobs)) {
                    SnappLog.INSTANCE.log("UploadingService-> finishInactiveJobs " + ((new Date().getTime()) - uploadJob.lastInteractionTimestamp) + " >= " + inactiveJobTimeOut);
                    if (((new Date().getTime()) - uploadJob.lastInteractionTimestamp) >= inactiveJobTimeOut) {
                        uploadJob.finishJob();
                        SnappLog.INSTANCE.log("UploadingService-> job.finishJob();");
                    }
                }
            } else {
                networkWasDown = false;
                SnappLog.INSTANCE.log("UploadingService-> networkWasDown-> false;");
            }
        } else {
            networkWasDown = true;
            SnappLog.INSTANCE.log("UploadingService-> networkWasDown-> true;");
        }
    }

    /**
     * Builds the ongoing notification, creating its channel first on Android O or later so the
     * channel exists when startForeground posts it.
     */
    private Notification showRunningNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(SharedUtils.INSTANCE.getApplicationName(getApplicationContext()))
                .setVibrate(new long[]{0L})
                .setContentText("Uploading broadcast to server.")
                .setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            createChannelForManager(notificationManager);
        }

        return builder.build();
    }

    /**
     * Each start replaces any pending loop, so only one monitor runs; the first check comes one
     * period after the start.
     */
    private void startUploadJobMonitor() {
        // Each start replaces any pending loop, so one monitor runs until the queue empties.
        if (uploadJobsMonitorRunnable != null) {
            uploadJobsMonitor.removeCallbacks(uploadJobsMonitorRunnable);
        }
        // The runnable reposts itself only while jobs remain, so the loop stops by itself once the
        // queue is empty.
        uploadJobsMonitor.postDelayed(uploadJobsMonitorRunnable = () -> {
            if (uploadJobs.size() > 0) {
                finishInactiveJobs();
                uploadJobsMonitor.postDelayed(uploadJobsMonitorRunnable, uploadJobsMonitorDelay);
            }
        }, uploadJobsMonitorDelay);
    }

    public void stopService() {
        // Passing true also removes the ongoing notification before the service stops itself.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
