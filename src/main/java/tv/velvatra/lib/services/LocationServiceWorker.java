/*
 * Runs one background location pass for WorkManager, unless background location requests are
 * disabled. It shows a low-importance notification, asks SingleShotLocationProvider for one fused
 * fix, and stores a fix only when neither coordinate is zero. Completion goes through finishWork,
 * which can be reached from the fix callback, from a 30-second timeout on the main looper, or from
 * an exception. The SettableFuture keeps only the first result, so later calls only cancel the
 * notification again. The manager field is set by showNotification and read by finishWork, which
 * is why showNotification must run first.
 */
package tv.velvatra.lib.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import tv.velvatra.lib.R;
import tv.velvatra.lib.locationRequest.SingleShotLocationProvider;
import tv.velvatra.lib.managers.VelvatraLocationManager;
import tv.velvatra.lib.managers.VelvatraSDKInternal;
import tv.velvatra.stream.firebase.utils.SnappLog;

public class LocationServiceWorker extends ListenableWorker {

    // Notifications
    private static final int NOTIFICATION_ID = 43;
    /**
     * This is the notification channel id; a different id would create a separate channel next to
     * any channel already made under this one.
     */
    private static final String LOCATION_CHANNEL = "LocationChannel";
    private static final String LOCATION_NAME = "LocationName";
    // How long the work waits for a fix before it ends without one
    private static final long FIX_WAIT_MILLIS = 30000L;

    /**
     * Null until showNotification runs; finishWork reads it to cancel the notification.
     */
    NotificationManager manager;

    public LocationServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * NotificationChannel exists only from API 26, hence the API requirement, which startWork also
     * carries.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void showNotification() {

        NotificationChannel mChannel;

        // With IMPORTANCE_LOW the channel makes no sound, and lights and vibration are switched
        // off as well.
        mChannel = new NotificationChannel(LOCATION_CHANNEL, LOCATION_NAME,
                NotificationManager.IMPORTANCE_LOW);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        // The app's own icon from ApplicationInfo is used as the small icon.
        int iconId = getApplicationContext().getApplicationInfo().icon;

        NotificationCompat.Builder builder =
                //  Creating Notification Builder
                new NotificationCompat.Builder(getApplicationContext(), mChannel.getId())
                        // Setting icon of the notification
                        .setSmallIcon(iconId)
                        // Setting Text of the notification
                        .setContentTitle(getApplicationContext().getString(R.string.velvatra_app_name))
                        .setContentText(getApplicationContext().getString(R.string.velvatra_location_notification_text))
                        .setPriority(NotificationManager.IMPORTANCE_DEFAULT)
                        .setVibrate(new long[]{0})
                        .setChannelId(mChannel.getId())
                        // Setting whether the notification will be auto canceled or not
                        .setAutoCancel(true);
        PendingIntent pendingIntent;

        // The content intent wraps an empty Intent with request code 0. FLAG_IMMUTABLE is only
        // available from API 23, hence the version branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);
        manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // manager stays null if the notification service is missing, which also makes the cancel
        // in finishWork a no-op.
        if (manager != null) {
            // Creating a channel whose id already exists on later runs does not add a duplicate
            // channel.
            manager.createNotificationChannel(mChannel);
            // Adding the notification to the notification manager
            manager.notify(NOTIFICATION_ID, builder.build());
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // startWork returns this future at once, and WorkManager treats the work as running until
        // the future is set.
        final SettableFuture<Result> future = SettableFuture.create();
        try {
            VelvatraSDKInternal sdkInternal = VelvatraSDKInternal.INSTANCE;
            // A null repository lets the work proceed; only a flag set to true skips it.
            if (sdkInternal.getVelvatraRepository() != null && sdkInternal.getVelvatraRepository(). isDisableBackgroundLocationRequest()) {
                SnappLog.INSTANCE.logLocation("LocationServiceFDJ: BACKGROUND LOCATION IS DISABLED");
                // This path returns its own completed failure future, so no notification is shown
                // and no timeout is posted.
                return Futures.immediateFuture(Result.failure());
            }

            // The notification is shown before the request so that it is visible for the whole
            // wait, and this call also assigns manager.
            showNotification();

            SingleShotLocationProvider.requestSingleFusedUpdateLocation(getApplicationContext(),
                    coordinates -> {
                        // finishWork runs whether or not the fix was stored, so a null or zero fix
                        // still ends the work as success.
                        if (coordinates != null && (coordinates.latitude != 0 && coordinates.longitude != 0)) {
                            SnappLog.INSTANCE.logLocation
                                    ("LocationServiceFDJ: requestSingleFusedUpdateLocation " +
                                            "--->storeLastKnownLocation");
                            VelvatraLocationManager.INSTANCE.storeLastKnownLocation(getApplicationContext(),
                                    coordinates.latitude, coordinates.longitude);

                        }
                        finishWork(future);
                    });
            // If no fix arrives within 30000 ms, this completes the work on the main thread. When
            // the fix came first, this call only cancels the notification again.
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishWork(future), FIX_WAIT_MILLIS);
        } catch (Exception e) {
            // Any exception from the steps above, including showNotification, is logged, and the
            // work then ends as success.
            Log.e("LocationJob", "onStartJob: ", e);
            finishWork(future);
        }
        return future;
    }

    /**
     * Cancels the notification and completes the work, once the fix arrives or the wait is over;
     * a later call changes nothing.
     */
    private void finishWork(SettableFuture<Result> future) {
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
        // SettableFuture ignores a set after the first one, so only the first path to arrive
        // decides the result.
        future.set(Result.success());
    }
}
