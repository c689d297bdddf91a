/*
 * Measures the device's upload speed in a foreground service and turns the result into a video
 * encoding bitrate tier. On start it reads the intent extras. If saved preferences already hold a
 * server and earlier results, and nothing is forced, it replays them as EventBus events and stops.
 * Otherwise it starts a 60 s service timer and pings every streaming server the repository emits
 * to pick the fastest. It saves that server, then, if a speed test is needed, uploads 1 MiB chunks
 * one after another until an 8 s timer or a 12-chunk cap ends the test. The byte count becomes a
 * capped score and a tier, which is stored, reported and posted; every outcome ends in
 * killService.
 */
package tv.velvatra.stream.camera2.video.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.google.gson.Gson
import io.sentry.Sentry
import java.io.IOException
import java.net.InetAddress
import kotlin.math.roundToInt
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
import tv.velvatra.stream.firebase.managers.VelvatraEventSettingsManager
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper
import tv.velvatra.stream.firebase.utils.NotificationChannelHelper
import tv.velvatra.stream.firebase.utils.SnappLog

class UploadSpeedTestService : LifecycleService() {

    /**
     * Lazy, so it is read once, on first access in isSpeedTestNecessary, which runs after
     * getBundleData has set isForceStart. A later start command with a different isForceStart does
     * not change the cached value.
     */
    private val needSpeedTest by lazy {
        val needSpeedTest =
            PreferencesHelper.getInstance(this).isNeedToStartUploadSpeedTest()
        if (isForceStart)
            true
        else
            needSpeedTest
    }

    /**
     * True when no streaming server JSON has been saved yet, or when forced. Like needSpeedTest,
     * the value is fixed on first access.
     */
    private val needPingTest by lazy {
        val streamServer = PreferencesHelper.getInstance(applicationContext).streamingServerStr
        val needPingTest = streamServer.isNullOrEmpty()
        if (isForceStart)
            true
        else
            needPingTest
    }

    /**
     * The chunk upload in flight, or the last one started. It is replaced for each chunk, and its
     * snapshot supplies the partial byte count when the test ends.
     */
    private var uploadTask: UploadTask? = null
    /**
     * Holds only the 8 s upload timer, so ending the test can cancel that timer alone and leave
     * the 60 s service timer running.
     */
    private val uploadTestScope = CoroutineScope(Dispatchers.Main)
    private val serviceTimeoutScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set once the result has been computed. It stops a second computation and stops further
     * chunks being chained from late success callbacks.
     */
    private var speedTestFinished: Boolean = false
    /**
     * Number of chunks fully uploaded. It also names each storage object and counts 1 MiB per
     * chunk in the byte total.
     */
    private var uploadChunkLoopIndex = 0
    private var reporterId: String? = null
    private var affiliateId: String? = null
    private var isForceStart: Boolean = false
    private val broadcastingRepository = BroadcastingRepository(this@UploadSpeedTestService)

    @Suppress("ConstantConditionIf")
    private fun doWhenUploadedItemProgress(taskSnapshot: UploadTask.TaskSnapshot) {
        // A zero total would make the ratio undefined, so nothing is posted then. Otherwise each
        // progress tick re-posts the running event until the test is finished.
        if (taskSnapshot.totalByteCount != 0L) {
            val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
            if (!speedTestFinished) {
                EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestRunning)
            }
        }
    }

    /**
     * Runs when the 60 s service timer expires. It stops the service without posting any finished
     * or failed event.
     */
    private fun doAfterTimeOutCompleted() {
        killService()
    }

    private fun doAfterUploadTestFinishedSuccessfully(
        isChunkLimitReached: Boolean = false
    ) {
        // Both the 8 s timer and the chunk cap can reach this method, and the guard lets only the
        // first one compute and post a result.
        if (speedTestFinished) {
            SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully->  BUG PREVENTED: speed test finished!")
            return
        }
        speedTestFinished = true
        uploadTestScope.cancel()
        uploadTask?.cancel()

        // The snapshot is null only when no upload task was ever created. In that case the plain
        // default bitrate is posted without saving anything.
        val result = uploadTask?.snapshot
        if (result == null) {
            //no snapshot to measure, so we fallback to the default bitrate here
            EventBus.getDefault().post(
                UploadingSpeedEvent.OnSpeedTestFinished(
                    DEFAULT_VIDEO_BITRATE
                )
            )
            return
        }
        // Completed chunks count as a full 1 MiB each, plus whatever part of the current chunk was
        // sent. For example, 5 chunks done and 524288 bytes of the sixth gives 524288 + 5 ×
        // 1048576 = 5767168.
        val bytesUploaded = result.bytesTransferred + (uploadChunkLoopIndex * FILE_SIZE_1MB)
        SnappLog.log(
            "UploadSpeedTestService-------------------------------------------------------------------------->"
        )
        SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: bytesTransferred: $bytesUploaded ")


        // Integer division and multiplication by 8 round the count down to a multiple of 8, and
        // the 0.9 factor then scales it. For example, 5767168 stays 5767168, and × 0.9 =
        // 5190451.2, which rounds to 5190451.
        val bitRate = 8L
        val bandwidthSpeedScoreInBits =
            (((bytesUploaded / bitRate) * bitRate).toDouble() * REDUCE_SPEED_TEST_RESULT_BY)
                .roundToInt()

        SnappLog.log(
            "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> bandwidthSpeedScoreInBits: $bandwidthSpeedScoreInBits"
        )
        SnappLog.log(
            "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> maxReporterBitrate: $maxReporterBitrate"
        )
        // True only when a non-negative cap is set and the score is above it.
        val isNeedToOverrideSpeedTestResult =
            checkIfNeedToOverrideSpeedTestResult(bandwidthSpeedScoreInBits)


        SnappLog.log(
            "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> isNeedToOverrideSpeedTestResult: $isNeedToOverrideSpeedTestResult"
        )
        // Integer division by 1000 puts the score on the scale of the tier ranges below. For
        // example, 5190451 becomes 5190.
        var bandwidthSpeedScoreOptimized = bandwidthSpeedScoreInBits / 1000

        SnappLog.log(
            "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> bandwidthSpeedScoreOptimized: $bandwidthSpeedScoreOptimized"
        )
        if (isNeedToOverrideSpeedTestResult) {
            SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> BITRATE LIMIT!!! bitrate limit is: $maxReporterBitrate")
            // A cap under 500000 forces the score to 0, which selects the worst tier. Otherwise
            // the cap replaces the score. For example, a cap of 3200000 gives 3200, which is the
            // good tier.
            if (maxReporterBitrate < 500000) {
                SnappLog.log(
                    "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> BITRATE LIMIT!!! maxReporterBitrate is too low! setting as default low!"
                )
                bandwidthSpeedScoreOptimized = 0
            } else {
                bandwidthSpeedScoreOptimized = maxReporterBitrate.toInt() / 1000
            }
            SnappLog.log(
                "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> bandwidthSpeedScoreOptimized after change: $bandwidthSpeedScoreOptimized"
            )
        } else {
            SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> Speed test not effected by max reporter limit")
        }


        var chosenBitRate: EOptimizedBitrateType

        // Reaching the chunk cap without an override skips the table and gives the excellent tier.
        // If the cap did override, the capped score still goes through the table.
        if (isChunkLimitReached && !isNeedToOverrideSpeedTestResult) {
            chosenBitRate = EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE
        } else if (bandwidthSpeedScoreOptimized < 0) {
            chosenBitRate = EOptimizedBitrateType.WORST_VIDEO_BITRATE
            SnappLog.log(
                "UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully-> bandwidthSpeedScoreOptimized LESS THEN 0!! something is wrong"
            )
        } else {
            // Bands are 500 wide from 0 to 5000. Any score above 5000 lands in else and gets
            // EXCELLENT, not TOP_CLASS. For example, 5190 gives EXCELLENT, and 1887 (2 MiB sent)
            // gives BAD.
            when (bandwidthSpeedScoreOptimized) {
                in 0..1000 -> {
                    chosenBitRate = EOptimizedBitrateType.WORST_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: worst quality")
                }
                in 1001..1500 -> {
                    chosenBitRate = EOptimizedBitrateType.VERY_BAD_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Vary bad quality")
                }
                in 1501..2000 -> {
                    chosenBitRate = EOptimizedBitrateType.BAD_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Bad quality")
                }
                in 2001..2500 -> {
                    chosenBitRate = EOptimizedBitrateType.OK_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: OK quality")
                }
                in 2501..3000 -> {
                    chosenBitRate = EOptimizedBitrateType.DEFAULT_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: DEFAULT quality")
                }
                in 3001..3500 -> {
                    chosenBitRate = EOptimizedBitrateType.GOOD_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Good quality")
                }
                in 3501..4000 -> {
                    chosenBitRate = EOptimizedBitrateType.VERY_GOOD_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Very Good quality")
                }
                in 4001..4500 -> {
                    chosenBitRate = EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Excellent quality")
                }
                in 4501..5000 -> {
                    chosenBitRate = EOptimizedBitrateType.TOP_CLASS_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: Top class quality")
                }
                else -> {
                    chosenBitRate = EOptimizedBitrateType.EXCELLENT_VIDEO_BITRATE
                    SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: ???else??? EXCELLENT quality")
                }
            }
        }

        SnappLog.log(
            "UploadSpeedTestService-------------------------------------------------------------------------->"
        )
        SnappLog.logSentry(
            "UploadSpeedTestService-> User bitrate is: ${chosenBitRate.readableBitrate}, quality desc: ${chosenBitRate.desc}"
        )

        SnappLog.log("UploadSpeedTestService-> doAfterUploadTestFinishedSuccessfully: chosen bitrate: $chosenBitRate")

        //report the measured bandwidth speed of the reporter
        broadcastingRepository.setReporterBandwidthSpeed(affiliateId, bandwidthSpeedScoreInBits)

        //save chosen typeSelected in shared preferences
        PreferencesHelper.getInstance(applicationContext).let {
            // These stored values are what isSpeedTestNecessary reads on a later start, where it
            // can replay them instead of testing again.
            it.saveLastSpeedTestDateInMilliseconds()
            it.saveSpeedTestVideoEncodingBitRate(chosenBitRate.bitRate)
            it.saveSpeedTestBandwidthSpeed(bandwidthSpeedScoreInBits)
        }

        // Carries the tier bitrate, its description, the uncapped score and the raw byte total.
        EventBus.getDefault().post(
            UploadingSpeedEvent.OnSpeedTestFinished(
                chosenBitRate.bitRate,
                chosenBitRate.desc,
                bandwidthSpeedScoreInBits,
                bytesUploaded
            )
        )

        killService()
    }

    private fun checkIfNeedToOverrideSpeedTestResult(bandwidthSpeedScoreInBits: Int): Boolean {
        // A negative configured maximum turns the cap off.
        if (maxReporterBitrate < 0) {
            return false
        }
        return bandwidthSpeedScoreInBits > maxReporterBitrate
    }

    /**
     * this func will get the maxReporterBitrate
     */
    private val maxReporterBitrate: Long
        get() {
            // Read from the settings singleton on every access, so each use in one result
            // computation reads it again.
            return VelvatraEventSettingsManager.INSTANCE.maxReporterBitrate
        }

    private fun uploadFileWithIntervals(appRef: StorageReference) {
        SnappLog.log(
            "UploadSpeedTestService-> uploadChunkLoop: $uploadChunkLoopIndex"
        )
        // Called again from each chunk's success listener, so the index decides whether this call
        // starts the test or ends it.
        when (uploadChunkLoopIndex) {
            0 -> {
                //set timeout to cancel upload if it is too long
                SnappLog.log("UploadSpeedTestService-> UPLOADING TIME OUT BEGAN")
                // The 8 s timer starts only with the first chunk. When it fires, the test ends
                // with whatever bytes have been sent so far, even mid-chunk.
                uploadTestScope.launch {
                    delay(UPLOAD_TEST_TIMEOUT)
                    SnappLog.log("UploadSpeedTestService-> doWhenUploadedItemProgress -> TIMEOUT FINISHED")
                    doAfterUploadTestFinishedSuccessfully()
                }
            }
            // After 12 completed chunks (12 MiB) the test ends early with the chunk-limit flag,
            // before any further upload is started.
            MAX_FILES_TO_UPLOAD_IN_CHUNKS -> {
                SnappLog.log("UploadSpeedTestService-> doWhenUploadedItemProgress -> MAX_FILES_TO_UPLOAD_IN_CHUNKS - FINISH THE TEST EARLY")
                doAfterUploadTestFinishedSuccessfully(true)
                return
            }
        }

        // A new zero-filled 1 MiB buffer is allocated for each chunk, matching FILE_SIZE_1MB.
        val encArrayBytes = ByteArray(1048576)


        // Each chunk gets its own object name, speedTestFile_0 to speedTestFile_11, under the
        // reporter's folder.
        val appRefSpeedTestFile =
            appRef.child("speedTestFile_$uploadChunkLoopIndex")
        uploadTask =
            appRefSpeedTestFile.putBytes(encArrayBytes)
        uploadTask!!
                .addOnFailureListener { exception ->
                    SnappLog.log("UploadSpeedTestService-> startUploadingSpeedTest -> FailureListener: ${exception.message} ")
                    // A failed chunk ends the whole test: it posts the failed event and stops the
                    // service, with no bitrate computed.
                    uploadTask!!.cancel()
                    EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestFailed)
                    killService()
                }.addOnSuccessListener {
                    SnappLog.log(
                        "UploadSpeedTestService-> uploadFileWithIntervals -> SuccessListener Upload chunk: $uploadChunkLoopIndex success"
                    )
                    // The counter is raised before the finished check, so the byte total already
                    // counts this chunk if the result is computed later.
                    uploadChunkLoopIndex += 1
                    if (speedTestFinished) {
                        SnappLog.log(
                            "UploadSpeedTestService-> uploadFileWithIntervals -> BUG PREVENTED: speed test finished!"
                        )
                    } else {
                        // Chaining the next upload from the success callback keeps at most one
                        // chunk in flight at a time.
                        uploadFileWithIntervals(appRef)
                    }
                }.addOnProgressListener { taskSnapshot: UploadTask.TaskSnapshot ->
                    doWhenUploadedItemProgress(
                        taskSnapshot
                    )
                }.addOnCanceledListener {
                    SnappLog.log("UploadSpeedTestService-> uploadFileWithIntervals -> UPLOAD CANCEL!")
                    // Cancelling the upload task, which both the result computation and
                    // killService do, can reach this listener, so a cancel event may follow a
                    // finished event.
                    EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestCanceled)
                }
    }


    private fun startUploadingSpeedTest(streamServer: StreamingServerModel) {
        EventBus.getDefault().post(UploadingSpeedEvent.OnSpeedTestRunning)
        uploadChunkLoopIndex = 0

        // The storage bucket comes from the chosen server, so the upload targets that server's
        // bucket and not a default one.
        val firebaseApp = FirebaseInstanceSingleton.getInstance(this).app
        val fileStorage = FirebaseStorage.getInstance(
            firebaseApp,
            "gs://${Utils.getStorageBucketName(streamServer.storageBucket)}"
        )
        val appRef = fileStorage.reference.child("speedTest")
        // Falls back to the literal folder name "null-reporter" when no reporter id was passed.
        val appRefSpeedTest = appRef.child(reporterId ?: "null-reporter")
        uploadFileWithIntervals(appRefSpeedTest)
    }

    private fun startStreamingServerByPingTest() {
        EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestRunning)
        // Runs on the IO dispatcher because startPinging blocks on DNS lookups and reachability
        // checks.
        lifecycleScope.launch(Dispatchers.IO) {
            SnappLog.log("UploadSpeedTestService: startStreamingServerFlow-> starting point")
            // Each emission of the flow is handled. ResultItem cases other than Failure and
            // Success are ignored.
            broadcastingRepository.streamServerCallback.collect {
                when (it) {
                    is ResultItem.Failure -> {
                        SnappLog.log("UploadSpeedTestService: startStreamingServerFlow-> ResultItem.Failure -> error: ${it.errorMessage}")
                        EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestFailed)
                        killService()
                    }
                    is ResultItem.Success -> {

                        SnappLog.log("UploadSpeedTestService: startStreamingServerByPingTest-> ResultItem.Success ->  ${it.data}")
                        val streamServerList = it.data

                        // A null or empty server list counts as a failed ping test.
                        if (streamServerList == null || streamServerList.isEmpty()) {
                            EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestFailed)
                            killService()
                            return@collect
                        }

                        var closestServer: StreamingServerModel? = null
                        var closestServerPing = -1L
                        streamServerList.forEach {
                            SnappLog.log("UploadSpeedTestService: startStreamingServerByPingTest-> streamingServer ->  ${it.streamingServer}")
                            // Servers are pinged one after another, each for up to 3 tries with a
                            // 1 s timeout, so a long list can take a while before any upload
                            // starts.
                            val ping = startPinging(it.streamingServer!!)
                            // The first server is always taken, even with -1. After that, a server
                            // replaces the current one only if its ping is from 1 up to one less
                            // than the current ping, and this includes the case where the current
                            // value is still -1. For example, pings [-1, 40, 25] give the third
                            // server, and [30, -1] keep the first.
                            if (closestServerPing < 0
                                || ping in 1 until closestServerPing
                            ) {
                                closestServerPing = ping
                                closestServer = it
                            }
                        }
                        if (closestServer == null) {
                            EventBus.getDefault().post(UploadingSpeedEvent.OnPingTestFailed)
                            killService()
                            return@collect
                        }

                        //parse
                        val streamServer: String = Gson().toJson(closestServer)

                        //save as json the current chosen server
                        PreferencesHelper.getInstance(applicationContext)
                            .saveStreamingServer(streamServer)

                        SnappLog.log("UploadSpeedTestService-> startStreamingServerByPingTest-> closestServer: ${closestServer?.speedTestServer}")


                        // Listeners learn which server was chosen and whether a speed test will
                        // follow.
                        EventBus.getDefault().post(
                            UploadingSpeedEvent.OnPingTestFinished(
                                isNeedSpeedTest(),
                                closestServer
                            )
                        )
                        // With no speed test needed, the service ends right after the server is
                        // chosen.
                        if (isNeedSpeedTest()) {
                            startUploadingSpeedTest(closestServer!!)
                        } else {
                            killService()
                        }
                    }
                    else -> {}
                }
            }
        }


    }


    /**
     * The service timer starts first, so the 60 s limit covers both the ping phase and the upload
     * phase.
     */
    private fun initServiceForSpeedTest() {
        startServiceTimeout()
        startForeground()
        startStreamingServerByPingTest()
    }

    private fun isNeedPingTest() = needPingTest

    /**
     * Also read by the ping flow. Because of the lazy value, every call returns the same result.
     */
    internal fun isNeedSpeedTest() = needSpeedTest

    private fun isSpeedTestNecessary(): Boolean {
        //check shared preferences for a record of an earlier speed test

        val preferencesHelper = PreferencesHelper.getInstance(applicationContext)
        val speedTestVideoEncodingBitrate = preferencesHelper.speedTestVideoEncodingBitRate
        val speedTestSelectedBitrate = preferencesHelper.speedTestBandwidthSpeed
        val streamServerJson = preferencesHelper.streamingServerStr
        // Results are replayed only when neither test is needed and both cached results exist. Any
        // missing piece returns true, which runs the full flow.
        if (!isNeedPingTest() && !isNeedSpeedTest() && speedTestVideoEncodingBitrate != null && speedTestSelectedBitrate != null) {

            SnappLog.log(
                "UploadSpeedTestService-> isSpeedTestNecessary-> KILL SERVICE the user already did an upload speed test earlier"
            )

            //parse
            val gson = Gson()
            var streamServer: StreamingServerModel? = null
            try {
                streamServer =
                    gson.fromJson(streamServerJson, StreamingServerModel::class.java)
            } catch (exception: Exception) {
                SnappLog.log("UploadSpeedTestService-> isSpeedTestNecessary-> ERROR: ${exception.message}")
                // A server JSON that cannot be parsed sends the service through the full ping and
                // speed test again.
                return true
            }
            // Gson may return null here, for example for a JSON null. Then only the speed result
            // is replayed, without a server event.
            if (streamServer != null) {
                SnappLog.log("UploadSpeedTestService-> isSpeedTestNecessary-> streamServer: ${streamServer.speedTestServer}")
                EventBus.getDefault().post(
                    UploadingSpeedEvent.OnPingTestFinished(
                        isNeedSpeedTest(),
                        streamServer
                    )
                )
            }

            // The cached bitrate and score are posted with no description, and 0 is passed as the
            // byte count.
            EventBus.getDefault().post(
                UploadingSpeedEvent.OnSpeedTestFinished(
                    speedTestVideoEncodingBitrate,
                    null,
                    speedTestSelectedBitrate,
                    0            //in this case we can't know the speed of it
                )
            )
            return false
        }
        return true
    }

    /**
     * Called from many paths, and again from onDestroy, so every step here must tolerate running
     * twice. Cancelling both scopes also stops any pending timer from firing afterwards.
     */
    internal fun killService() {
        SnappLog.log("UploadSpeedTestService-> killService")
        // The foreground notification is posted again before it is removed with stopForeground and
        // the explicit cancel of NOTIFICATION_ID.
        startForeground()
        uploadTask?.cancel()
        serviceTimeoutScope.cancel()
        uploadTestScope.cancel()
        stopForeground(true)
        stopSelf()
        val notificationManager =
            getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        // Clearing the process-wide flag lets startService launch a new instance.
        isServiceRunning = false
    }

    override fun onCreate() {
        super.onCreate()
        // A service started with startForegroundService must call startForeground promptly, so it
        // is done here and again in onStartCommand.
        startForeground()
        // Set here so that startService calls made while this instance is alive are ignored.
        isServiceRunning = true
    }

    override fun onDestroy() {
        SnappLog.log("UploadSpeedTestService-> onDestroy")
        killService()
        super.onDestroy()
    }


    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(intent, flags, startId)
        startForeground()

        // A null intent or one without extras has no reporter data, so the service stops at once.
        if (intent != null && intent.extras != null) {
            getBundleData(intent)
            val isSpeedTestNecessary = isSpeedTestNecessary()
            if (!isSpeedTestNecessary) {
                killService()
            } else {
                //starting the service, checking for upload speed test necessity
                initServiceForSpeedTest()
            }
        } else {
            killService()
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY
    }

    private fun getBundleData(intent: Intent?) {
        reporterId = intent?.extras?.getString("reporterId")
        affiliateId = intent?.extras?.getString("affiliateId")
        // getBoolean returns false when the extra is missing, so only an explicit true forces both
        // tests.
        isForceStart = intent?.extras?.getBoolean("isForceStart") ?: false
    }

    private fun startForeground() {
        NotificationChannelHelper.createNotificationsChannel(applicationContext)
        val mBuilder = NotificationCompat.Builder(this, "service_channel")
        mBuilder.setSmallIcon(applicationContext.applicationInfo.icon)
        mBuilder.setContentTitle(getString(R.string.velvatra_push_upload_speed_title))

        mBuilder.setContentText(getString(R.string.velvatra_push_upload_speed_message))
        mBuilder.setAutoCancel(true)
        mBuilder.setOngoing(true)
        mBuilder.setCategory(Notification.CATEGORY_CALL)
        // From Android O on, notification importance comes from the channel, so the builder
        // priority is set only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            mBuilder.priority = NotificationCompat.PRIORITY_LOW
        startForeground(NOTIFICATION_ID, mBuilder.build())
    }


    /**
     * pings the server MAX_PING_TRY times and returns the shortest
     * reachable time in milliseconds, or -1 if it was never reachable
     */
    internal fun startPinging(server: String): Long {
        var minPingTime = -1L

        for (i in 0 until MAX_PING_TRY) {

            try {
                val startTime = System.currentTimeMillis()
                val address = InetAddress.getByName(server)
                // The measured time includes the DNS lookup by InetAddress.getByName as well as
                // the reachability check, which waits up to 1000 ms.
                val isReachable = address.isReachable(1000)
                val endTime = System.currentTimeMillis()
                val timeTaken = endTime - startTime

                // Tries where the host could not be reached do not count. For example, tries of
                // 120 ms, unreachable and 80 ms return 80.
                if (isReachable && (minPingTime < 0 || timeTaken < minPingTime)) {
                    minPingTime = timeTaken
                }

            } catch (e: IOException) {
                // A lookup or network error only skips that try. If every try fails, the method
                // returns -1.
                Sentry.captureException(e)
                e.printStackTrace()
            }
        }


        return minPingTime


    }


    private fun startServiceTimeout() {
        // This timer is never cancelled when the test succeeds; it ends only through killService
        // cancelling its scope.
        serviceTimeoutScope.launch {
            delay(SERVICE_TIMEOUT)
            doAfterTimeOutCompleted()
        }
    }

    /**
     * Each tier holds the bitrate saved and posted as the encoding bitrate, plus readable text and
     * a description for logs and listeners.
     */
    enum class EOptimizedBitrateType(
        val bitRate: Int,
        val readableBitrate: String,
        val desc: String
    ) {
        WORST_VIDEO_BITRATE(
            900000,
            "900 kb/s",
            "Worst"
        ),
        /**
         * 2500000 − 1500000 = 1000000. The other tiers are offsets of 500000 steps from
         * DEFAULT_VIDEO_BITRATE, up to 4500000 for TOP_CLASS.
         */
        VERY_BAD_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE - 1500000,
            "1,000 kb/s",
            "Very Bad"
        ),
        BAD_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE - 1000000,
            "1,500 kb/s",
            "Bad"
        ),
        OK_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE - 500000,
            "2,000 kb/s",
            "OK"
        ),
        DEFAULT_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE,
            "2,500 kb/s",
            "Default Speed"
        ),
        GOOD_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE + 500000,
            "3,000 kb/s",
            "Good"
        ),
        VERY_GOOD_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE + 1000000,
            "3,500 kb/s",
            "Very Good"
        ),
        EXCELLENT_VIDEO_BITRATE(
            UploadSpeedTestService.DEFAULT_VIDEO_BITRATE + 1500000,
            "4,000 kb/s",
            "Excellent"
        ),
        TOP_CLASS_VIDEO_BITRATE(
            (UploadSpeedTestService.DEFAULT_VIDEO_BITRATE + 1500000) + 500000,
            "4,500 kb/s",
            "Top Class"
        );
    }

    companion object {

        /**
         * Shared by all instances in the process. onCreate sets it and killService clears it.
         */
        private var isServiceRunning = false
        /**
         * Scales the rounded byte count down by 10% before it is turned into a tier.
         */
        private const val REDUCE_SPEED_TEST_RESULT_BY = 0.9

        const val DEFAULT_VIDEO_BITRATE =
            2500000

        private const val SERVICE_TIMEOUT: Long = 60000
        /**
         * Length of the upload measurement window, in milliseconds, counted from the first chunk.
         */
        private const val UPLOAD_TEST_TIMEOUT: Long = 8000
        private const val NOTIFICATION_ID = 741
        private const val FILE_SIZE_10MB = 1048576 * 10
        private const val FILE_SIZE_1MB = 1048576
        /**
         * With 1 MiB chunks, the cap is reached after 12 MiB have been uploaded.
         */
        private const val MAX_FILES_TO_UPLOAD_IN_CHUNKS = 12
        private const val MAX_PING_TRY = 3

        fun startService(
            context: Context,
            reporterId: String?,
            affiliateId: String?,
            isForceStart: Boolean = false
        ) {

            // A start request made while an instance is alive is dropped rather than delivered as
            // a second start command.
            if (isServiceRunning) {
                SnappLog.log("UploadSpeedTestService-> startService: THE SERVICE IS RUNNING")
                return
            }
            val intent = Intent(context, UploadSpeedTestService::class.java)
            intent.putExtra("reporterId", reporterId)
            intent.putExtra("affiliateId", affiliateId)
            intent.putExtra("isForceStart", isForceStart)
            // Starting through startForegroundService requires the service to go to the foreground
            // quickly, which onCreate and onStartCommand both do.
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Stopping the service leads to onDestroy, which runs killService to cancel uploads and
         * timers and clear the running flag.
         */
        fun stopService(context: Context) {
            SnappLog.log("UploadSpeedTestService-> stopService")
            context.stopService(
                Intent(
                    context,
                    UploadSpeedTestService::class.java
                )
            )
        }
    }
}
