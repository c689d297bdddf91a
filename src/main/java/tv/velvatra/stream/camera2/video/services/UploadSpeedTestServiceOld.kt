/*
 * Runs a one-shot network check as a foreground service. It picks the streaming server with the
 * lowest ping, uploads a 20 MiB block to that server's storage bucket, and turns the upload rate
 * into a video bitrate. Control flows from onStartCommand into initService, which arms a
 * one-minute service timeout, shows the notification and collects the repository's server flow.
 * The ping result then starts startUploadingSpeedTest, whose listeners drive
 * doWhenUploadedItemProgress and doAfterUploadTestTimeOutCompleted. Results go out as EventBus
 * events and are saved through the repository and PreferencesHelper; the companion's
 * isServiceRunning flag blocks a second run while one is alive.
 */
package tv.velvatra.stream.camera2.video.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.google.gson.Gson
import io.sentry.Sentry
import java.io.IOException
import java.net.InetAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import tv.velvatra.stream.camera2.video.R
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.pojos.UploadingSpeedEvent
import tv.velvatra.stream.camera2.video.repositories.BroadcastingRepository
import tv.velvatra.stream.camera2.video.utils.Utils
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.api.ResultItem
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper
import tv.velvatra.stream.firebase.utils.NotificationChannelHelper
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * LifecycleService supplies lifecycleScope, which is cancelled when the service is destroyed. The
 * two explicit Main-dispatcher scopes below are not tied to the lifecycle, so killService cancels
 * them by hand.
 */
class UploadSpeedTestServiceOld : LifecycleService() {

    /**
     * Supplies streamServerCallback, the flow of candidate servers, and receives the measured
     * bandwidth through setReporterBandwidthSpeed.
     */
    private val broadcastingRepository = BroadcastingRepository( this)

    /**
     * Holds only the one-minute service deadline. It is kept apart from uploadTestScope so the
     * upload timer can be cancelled while the overall deadline still stands.
     */
    private val serviceTimeoutScope = CoroutineScope(Dispatchers.Main)
    private val uploadTestScope = CoroutineScope(Dispatchers.Main)

    private var isNeedPingTest = false
    /**
     * Read when the ping result arrives: if true the upload test starts, otherwise the service is
     * killed. It is also sent inside OnPingTestFinished.
     */
    var isNeedSpeedTest = false

    /**
     * Both ids come from the start intent's extras and may be null. reporterId names the storage
     * folder for the test file; affiliateId is passed with the bandwidth to the repository.
     */
    private var reporterId: String? = null
    private var affiliateId: String? = null

    /**
     * Null until startUploadingSpeedTest runs, so the result step and killService both use safe
     * calls on it.
     */
    private var uploadTask: UploadTask? = null
    /**
     * Set once the result is posted, so later progress events no longer send OnSpeedTestRunning.
     */
    private var speedTestFinished = false;
    private var uploadStartTime = 0L

    /**
     * Sets the two need flags from preferences: a missing saved streaming server marks the ping as
     * needed, and the preference helper decides whether an upload test is due. The returned value
     * decides in onStartCommand whether the run is abandoned before initService.
     */
    private fun checkIfNeedToKillTheService(): Boolean {
        val isNeedToKillService = false


        val preferencesHelper = PreferencesHelper.getInstance(applicationContext)

        val isNeedPingTest = preferencesHelper.streamingServerStr == null
        if (isNeedPingTest) {
            this.isNeedPingTest = true
        }


        val videoEncodingBitRate = preferencesHelper.speedTestVideoEncodingBitRate
        val bandwidthSpeed = preferencesHelper.speedTestBandwidthSpeed

        val isNeedUploadSpeedTest = PreferencesHelper.getInstance(this).isNeedToStartUploadSpeedTest();
        if (isNeedUploadSpeedTest) {
            this.isNeedSpeedTest = true
        }

        // Both tests are always forced on, so the service is never killed here
        this.isNeedSpeedTest = true
        this.isNeedPingTest = true

        return isNeedToKillService
    }

    /**
     * Promotes the service to the foreground with an ongoing notification under NOTIFICATION_ID,
     * the same id killService later cancels.
     */
    private fun createNotification() {
        NotificationChannelHelper.createNotificationsChannel(applicationContext)
        val notificationBuilder = NotificationCompat.Builder(this, "service_channel")
        notificationBuilder.setSmallIcon(applicationContext.applicationInfo.icon)
        notificationBuilder.setContentTitle(getString(R.string.velvatra_push_upload_speed_title))
        notificationBuilder.setContentText(getString(R.string.velvatra_push_upload_speed_message))
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setOngoing(true)
        notificationBuilder.setCategory(Notification.CATEGORY_CALL)
        // Before Android O, priority is set per notification; from O on, importance comes from the
        // notification channel instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.priority = Notification.PRIORITY_LOW
        }
        startForeground(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * Raised before onStartCommand runs, so a startService call made while this instance is alive
     * is ignored.
     */
    override fun onCreate() {
        super.onCreate()

        isServiceRunning = true
    }

    /**
     * Fired by the one-minute deadline whatever stage the run is in, and posts no result event.
     */
    private fun doAfterTimeOutCompleted() {
        killService()
    }

    /**
     * Turns the upload into a result. Three paths reach it: the 8-second timer, the 10 MiB
     * threshold in the progress handler, and the upload success listener.
     */
    private fun doAfterUploadTestTimeOutCompleted() {

        // Cancelling a CoroutineScope is permanent, so no pending or later upload timer can fire
        // again. Nothing after this line suspends, so the rest still runs even when this is called
        // from that timer's own coroutine.
        uploadTestScope.cancel()

        val snapshot = uploadTask?.snapshot

        // Without a snapshot there is nothing to measure, so the default 2,500,000 bitrate is
        // posted. The service is left running until the one-minute deadline.
        if (snapshot == null) {
            EventBus.getDefault().post(
                UploadingSpeedEvent.OnSpeedTestFinished(
                    DEFAULT_VIDEO_BITRATE
                )
            )


            return
        }

        val totalByteCount = snapshot.bytesTransferred

        SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: totalByteCount: $totalByteCount ")

        // The floor of 1 ms keeps the division below from dividing by zero.
        val diffTimeViaMillis = (System.currentTimeMillis() - uploadStartTime).coerceAtLeast(1L)
        // Converts bytesTransferred to bits and divides by the elapsed milliseconds since the
        // upload started, which gives kilobits per second.
        val bandwidthSpeed = (totalByteCount * 8 / diffTimeViaMillis).toInt()

        SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: bandwidthSpeed: $bandwidthSpeed ")

        // Buckets the rate in steps of 500. Example: 2,621,440 bytes in 8,000 ms gives 20,971,520
        // / 8,000 = 2621, which lands in 2501..3000 and picks DEFAULT_VIDEO_BITRATE. A negative
        // rate falls through to the last branch.
        val chosenBitRate = if (bandwidthSpeed >= 0 && bandwidthSpeed < 1001) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: worst quality")
            UploadSpeedTestService.EOptimizedBitrateType.WORST_VIDEO_BITRATE
        } else if (bandwidthSpeed in 1001..1500) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: Vary bad quality")
            UploadSpeedTestService.EOptimizedBitrateType.VERY_BAD_VIDEO_BITRATE
        } else if (bandwidthSpeed in 1501..2000) {
            SnappLog.log("UploadSpeedTestService-> doAfterUploadTestTimeOutCompleted: Bad quality")
            UploadSpeedTestService.EOptimizedBitrateType.BAD_VIDEO_BITRATE
        } else if (bandwidthSpeed in 2001..2500) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: OK quality")
            UploadSpeedTestService.EOptimizedBitrateType.OK_VIDEO_BITRATE
        } else if (bandwidthSpeed in 2501..3000) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: DEFAULT quality")
            UploadSpeedTestService.EOptimizedBitrateType.DEFAULT_VIDEO_BITRATE
        } else if (bandwidthSpeed in 3001..3500) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: Good quality")
            UploadSpeedTestService.EOptimizedBitrateType.GOOD_VIDEO_BITRATE
        } else if (bandwidthSpeed in 3501..4000) {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: Very Good quality")
            UploadSpeedTestService.EOptimizedBitrateType.VERY_GOOD_VIDEO_BITRATE
        } else {
            SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: EXCELLENT quality")
            UploadSpeedTestService.EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE
        }

        SnappLog.log("UploadSpeedTestServiceOld-> doAfterUploadTestTimeOutCompleted: chosen bitrate: $chosenBitRate ")

        // The measured rate is reported to the repository and saved in preferences with the chosen
        // bitrate and the test time, then announced on EventBus.
        broadcastingRepository.setReporterBandwidthSpeed(affiliateId, bandwidthSpeed)

        PreferencesHelper.getInstance( this)
            .saveLastSpeedTestDateInMilliseconds();

        PreferencesHelper.getInstance(this)
            .saveSpeedTestVideoEncodingBitRate(chosenBitRate.bitRate);

        PreferencesHelper.getInstance(this)
            .saveSpeedTestBandwidthSpeed(bandwidthSpeed);

        // Stops sending the rest of the 20 MiB once the measurement is taken.
        uploadTask?.cancel()

        EventBus.getDefault()
            .post(
                UploadingSpeedEvent.OnSpeedTestFinished(
                    chosenBitRate.bitRate,
                    chosenBitRate.desc,
                    bandwidthSpeed,
                    totalByteCount
                )
            )


        speedTestFinished = true;
        killService()


    }

    /**
     * Runs for each upload progress event from the task's progress listener.
     */
    private fun doWhenUploadedItemProgress(snapshot: UploadTask.TaskSnapshot) {
        SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> snapshot.totalByteCount: ${snapshot.totalByteCount}")

        SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> snapshot.bytesTransferred: ${snapshot.bytesTransferred}")

        // A progress event with zero bytes transferred starts the 8-second window. A launch on
        // uploadTestScope after it has been cancelled never runs its body.
        if (snapshot.bytesTransferred == 0L) {
            SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> UPLOAD TEST SCOPE BEGIN")
            uploadTestScope.launch {
                delay(UPLOAD_TEST_TIMEOUT)
                SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> TIMEOUT FINISHED")
                doAfterUploadTestTimeOutCompleted()
            }
        }

        // 10,485,760 bytes is enough to measure, so the result is produced early. Example:
        // reaching it in 4,000 ms gives 83,886,080 / 4,000 = 20971, the top bucket.
        if (snapshot.bytesTransferred >= FILE_SIZE_10MB) {
            SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> TRANSFER MORE THEN 10 MEGA! ")
            doAfterUploadTestTimeOutCompleted()
        }

        // The guard avoids dividing by a total of zero when the size is not known yet.
        if (snapshot.totalByteCount != 0L) {
            val progress = snapshot.bytesTransferred.toDouble() / snapshot.totalByteCount * 100
            SnappLog.log("UploadSpeedTestServiceOld-> doWhenUploadedItemProgress -> Upload Progress: $progress")
            if (!speedTestFinished)
                EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestRunning)
        }
    }

    /**
     * Order matters here: the deadline is armed first so every later stage is bounded, the
     * foreground notification is shown next, and the ping flow starts last.
     */
    private fun initService(intent: Intent) {
        val extras = intent.extras
        reporterId = extras?.getString("reporterId")
        affiliateId = extras?.getString("affiliateId")
        startServiceTimeout()
        createNotification()
        startStreamingServerByPingTest()
    }
    /**
     * Shared exit, reached from the deadline, an empty server list, the end of the ping stage
     * without an upload, the result step and onDestroy. It cancels the upload and both timers,
     * removes the foreground state and the notification, and asks the system to stop the service.
     */
    fun killService() {
        SnappLog.log("UploadSpeedTestServiceOld-> killService")
        uploadTask?.cancel()
        serviceTimeoutScope.cancel()
        uploadTestScope.cancel()
        stopForeground(true)
        stopSelf()
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_ID)
    }



    /**
     * Clears the running flag so the next startService call can start a fresh run.
     */
    override fun onDestroy() {
        SnappLog.log("UploadSpeedTestServiceOld-> : onDestroy")
        killService()
        isServiceRunning = false
        super.onDestroy()
    }

    /**
     * A null intent or missing extras ends the run at once. START_NOT_STICKY keeps the system from
     * recreating the service after it stops.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent != null && intent.extras != null) {
            if (checkIfNeedToKillTheService()) {
                killService()
                return START_NOT_STICKY
            }
            SnappLog.log("UploadSpeedTestServiceOld-------------------------------------------------------------------------->")
            SnappLog.log("UploadSpeedTestServiceOld-------------------------------------------------------------------------->")
            SnappLog.log("UploadSpeedTestServiceOld-------------------------------------------------------------------------->")
            SnappLog.log("UploadSpeedTestServiceOld--- OLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLDDD")
            SnappLog.log("UploadSpeedTestServiceOld-------------------------------------------------------------------------->")
            SnappLog.log("UploadSpeedTestServiceOld-------------------------------------------------------------------------->")
            initService(intent)
        } else killService()
        return START_NOT_STICKY
    }

    companion object {

        private const val TAG = "UploadSpeedServiceTag"

        private const val NOTIFICATION_ID = 741

        /**
         * 1 × 60 × 1000 = 60,000 ms for the whole run; UPLOAD_TEST_TIMEOUT is 8,000 ms for the
         * upload window.
         */
        private const val SERVICE_TIMEOUT = 1 * 60 * 1000L
        private const val UPLOAD_TEST_TIMEOUT = 8 * 1000L

        /**
         * startPinging tries each server this many times and keeps the fastest reachable reply.
         */
        private const val MAX_PING_TRY = 3

        private const val EXCELLENT_VIDEO_BITRATE = 4_000_000
        private const val VERY_GOOD_VIDEO_BITRATE = 3_500_000
        private const val GOOD_VIDEO_BITRATE = 3_000_000
        /**
         * Public because it is also the bitrate posted when no upload snapshot exists.
         */
        const val DEFAULT_VIDEO_BITRATE = 2_500_000
        private const val OK_VIDEO_BITRATE = 2_000_000
        private const val BAD_VIDEO_BITRATE = 1_500_000
        private const val VERY_BAD_VIDEO_BITRATE = 700_000

        /**
         * 1024 × 1024 × 10 = 10,485,760 bytes, half of the 20 MiB test block.
         */
        private const val FILE_SIZE_10MB = 1024 * 1024 * 10

        /**
         * Lives in the companion object, so it is shared by the whole process rather than by one
         * instance. It is set in onCreate and cleared in onDestroy.
         */
        private var isServiceRunning = false

        /**
         * Passes the ids as the extras that onStartCommand requires. Without extras the service
         * kills itself.
         */
        fun startService(context: Context, reporterId: String?, affiliateId: String?) {

            if (isServiceRunning) {
                SnappLog.log("UploadSpeedTestServiceOld-> startServiceForImageUpload: THE SERVICE IS RUNNING")
                return
            }

            val startIntent = Intent(context, UploadSpeedTestServiceOld::class.java)
            startIntent.putExtra("reporterId", reporterId)
            startIntent.putExtra("affiliateId", affiliateId)
            context.startService(startIntent)
        }

        /**
         * Stopping the service leads to onDestroy, which runs killService.
         */
        fun stopService(context: Context) {
            SnappLog.log("UploadSpeedTestServiceOld-> stopService")
            val stopIntent = Intent(context, UploadSpeedTestServiceOld::class.java)
            context.stopService(stopIntent)
        }
    }

    /**
     * Returns the shortest reachable round trip in milliseconds, or -1 if no attempt reached the
     * server. Example: tries of 120 ms, unreachable, and 90 ms return 90. It contains no
     * suspension point and blocks, so the caller runs it on Dispatchers.IO.
     */
    suspend fun startPinging(serverAddress: String): Long {
        var finalTime: Long = -1
        for (i in 0 until MAX_PING_TRY) {
            try {
                val timeBeforePinging = System.currentTimeMillis()
                // Each attempt blocks for up to 1,000 ms. Lookup and network errors are reported
                // to Sentry, and the loop moves on to the next attempt.
                val isReachable = InetAddress.getByName(serverAddress).isReachable(1000)
                val timeAfterPinging = System.currentTimeMillis()
                if (isReachable) {
                    if (finalTime < 0 || timeAfterPinging - timeBeforePinging < finalTime) {
                        finalTime = timeAfterPinging - timeBeforePinging
                    }
                }
            } catch (e: IOException) {
                Sentry.captureException(e)
                e.printStackTrace()
            }
        }
        return finalTime
    }

    /**
     * Launched on its own scope so the upload timer's cancellation does not clear it.
     */
    private fun startServiceTimeout() {
        serviceTimeoutScope.launch {
            delay(SERVICE_TIMEOUT)
            doAfterTimeOutCompleted()
        }
    }

    /**
     * OnPingTestRunning is posted before collecting so listeners see the ping stage start at once.
     */
    private fun startStreamingServerByPingTest() {
        EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestRunning)

        lifecycleScope.launch {
            SnappLog.log("UploadSpeedTestServiceOld: startStreamingServerFlow-> starting point")
            // The collect block runs for every emission of the repository flow, not just the first
            // one.
            broadcastingRepository.streamServerCallback.collect { result ->
                when (result) {
                    is ResultItem.Failure -> {
                        SnappLog.log("UploadSpeedTestServiceOld: startStreamingServerFlow-> ResultItem.Failure -> error: ${result.errorMessage}")
                        EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestFailed)
                    }

                    is ResultItem.Success -> {
                        SnappLog.log("UploadSpeedTestServiceOld: startStreamingServerFlow-> ResultItem.Success ->  ${result.data}")
                        val streamingServerResult = result.data
                        var closestServer: StreamingServerModel? = null
                        if (streamingServerResult == null || streamingServerResult.isEmpty()) {
                            EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestFailed)
                            killService()
                        } else {
                            var closestServerTime = -1L
                            val testServers =
                                streamingServerResult

                            // Pinging blocks, so it runs on the IO dispatcher. The first server
                            // always sets the baseline. A later server replaces it only if its
                            // time is at least 1 and below the current best, or if the best is
                            // still -1. Example: times -1, 80 and 50 keep server 1, then server 2,
                            // then server 3.
                            lifecycleScope.launch(Dispatchers.IO) {
                                for (i in testServers.indices) {
                                    // Each server entry must carry a non-null streamingServer
                                    // address, or the non-null assertion throws.
                                    val serverTime = startPinging(testServers[i].streamingServer!!)
                                    if (closestServerTime >= 0) {
                                        if (serverTime in 1 until closestServerTime) {
                                            closestServerTime = serverTime
                                            closestServer = testServers[i]
                                        }
                                    } else {
                                        closestServerTime = serverTime
                                        closestServer = testServers[i]
                                    }
                                }

                                SnappLog.log("UploadSpeedTestServiceOld-> startStreamingServerFlow: closestServer: \$")

                                if (closestServer == null) {
                                    EventBus.getDefault()
                                        .post(UploadingSpeedEvent.OnPingTestFailed)
                                    killService()
                                } else {
                                    // The chosen server is saved as Gson JSON in preferences
                                    // before the event goes out.
                                    val gson = Gson()
                                    val streamingServerStr =
                                        gson.toJson(closestServer!!)
                                    PreferencesHelper.getInstance(applicationContext)
                                        .saveStreamingServer(streamingServerStr)
                                    EventBus.getDefault()
                                        .post(
                                            UploadingSpeedEvent.OnPingTestFinished(
                                                isNeedSpeedTest,
                                                closestServer!!
                                            )
                                        )
                                    if (isNeedSpeedTest) {
                                        startUploadingSpeedTest(closestServer!!)
                                    } else {
                                        killService()
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Uploads a fixed block to speedTest/<reporterId>/speedTestFile in the bucket named by the
     * chosen server. The measurement comes from the progress and success listeners attached below.
     */
    fun startUploadingSpeedTest(streamingServer: StreamingServerModel) {
        EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestRunning)
        // 20 × 1024 × 1024 = 20,971,520 bytes, twice the 10 MiB threshold, so the early cutoff or
        // the 8-second timer normally ends the test before the upload completes.
        val data = ByteArray(20 * 1024 * 1024)

        val storageBucket =
            Utils.getStorageBucketName(streamingServer.storageBucket)

        val storage = FirebaseStorage.getInstance(FirebaseInstanceSingleton.getInstance(this).app, "gs://$storageBucket")

        val speedTestReference = storage.reference.child("speedTest")
        // Without a reporterId, the file goes under a fixed "null-reporter" folder.
        val reporterSpeedTestReference = speedTestReference.child(reporterId ?: "null-reporter")
        val speedTestFullReference = reporterSpeedTestReference.child("speedTestFile")

        // The clock starts just before putBytes, so the elapsed time includes the setup before the
        // first progress event.
        uploadStartTime = System.currentTimeMillis()
        uploadTask = speedTestFullReference.putBytes(data)
        // On failure only OnSpeedTestFailed is posted. The service is not stopped here, and the
        // pending timers still run.
        uploadTask?.addOnFailureListener { p0 ->
            SnappLog.log("UploadSpeedTestServiceOld-> startUploadingSpeedTest -> FailureListener: ${p0.message} ")
            uploadTask!!.cancel()
            EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestFailed)
        }?.addOnSuccessListener { p0 ->
            SnappLog.log("UploadSpeedTestServiceOld-> startUploadingSpeedTest -> SuccessListener Upload success ")
            doAfterUploadTestTimeOutCompleted()
        }?.addOnProgressListener { p0 -> doWhenUploadedItemProgress(p0) }
            ?.addOnCanceledListener {
                SnappLog.log("UploadSpeedTestServiceOld-> startUploadingSpeedTest -> UPLOAD CANCEL!: ")
                EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestCanceled)
            }
    }


}
