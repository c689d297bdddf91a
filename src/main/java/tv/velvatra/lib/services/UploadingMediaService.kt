/*
 * An Android service that uploads the media items passed in its start intent to Firebase Storage,
 * one uploader per item, and reports the combined progress in one foreground notification and
 * through UploadProgressSingleton. onStartCommand saves the item list through the prefs provider
 * and posts one runnable per item. Each runnable looks up a location name and then starts the
 * upload. When an upload finishes, a broadcast or image record and a chat message are written, and
 * the service stops itself once every item is at 100 percent. onCreate must run first, because it
 * sets prefsProvider and may replace the storage bucket.
 */
package tv.velvatra.lib.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.databaseTypes.ChatUser
import tv.velvatra.lib.interfaces.IGeoLocationAddressCallback
import tv.velvatra.lib.managers.VelvatraLocationManager
import tv.velvatra.lib.pojos.UploadVideoObject
import tv.velvatra.lib.sharedPrefs.IPrefsProvider
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.lib.util.NotificationIDGenerator
import tv.velvatra.lib.util.UploadProgressSingleton
import tv.velvatra.stream.camera2.video.pojos.StreamingServerModel
import tv.velvatra.stream.camera2.video.upload.FirebaseStorageUploader
import tv.velvatra.stream.firebase.sharedPrefs.PreferencesHelper
import tv.velvatra.stream.firebase.utils.NotificationChannelHelper
import tv.velvatra.stream.firebase.utils.SnappLog

class UploadingMediaService : BaseService() {

    /**
     * Assigned in onCreate. It is read on start, on cancel and on each completed upload, so it
     * must not be touched before onCreate.
     */
    private lateinit var prefsProvider: IPrefsProvider
    /**
     * Fallback event for doWhenUploadComplete when an item has no eventId of its own.
     */
    private var eventId: String? = null
    private var action: String = ""
    /**
     * Each posted item overwrites handler and runnable, so killService can remove only the last
     * posted runnable.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null
    private var firebaseStorageUploader: FirebaseStorageUploader? = null
    /**
     * Keeps every uploader that was created, so a cancel reaches uploads that are already running
     * and not just the latest one.
     */
    private val firebaseStorageUploaders = ArrayList<FirebaseStorageUploader>()
    /**
     * Default bucket. onCreate replaces it only when the stored server model gives a non-empty
     * uploadsBucket.
     */
    private var uploadsBucket: String? = "velvatra-uploads-eu-prod"

    /**
     * killService stops this service when it is set.
     */
    private var tsIntent: Intent? = null

    /**
     * Comes from the start intent. Each item's uploadPercent is written by its own progress
     * callback and feeds both the averaged progress and the completion check.
     */
    private var uploadingVideoObjects: ArrayList<UploadVideoObject>? = null

    /**
     * Compares the sum of percents with 100 times the item count. For example, items at 100, 100
     * and 40 give 240, which is not 300, so the result is false. A null list gives false. An empty
     * list gives 0 == 0, which is true.
     */
    private fun allUploadsAreDone(): Boolean {
        Log.d(
            TAG,
            "allUploadsAreDone? : " + uploadingVideoObjects?.sumOf { it.uploadPercent }
        )
        return uploadingVideoObjects != null && (uploadingVideoObjects?.sumOf { it.uploadPercent }
            == uploadingVideoObjects?.size?.times(100))
    }

    /**
     * Tells listeners first, then cancels each stored uploader, then tears down the service.
     */
    private fun cancelUploadAndKillService() {
        UploadProgressSingleton.uploadCanceled()
        firebaseStorageUploaders.forEach { it.cancelUploadTask() }
        killService()
    }

    private fun continueUploadWithFirebase(
        path: String,
        fileNamePlaceHolder: String,
        eventIdLocal: String,
        location: String?,
        uploadVideoObject: UploadVideoObject?
    ) {
        val fileUri = uploadVideoObject?.uri
        Log.d(TAG, "File path : $fileUri")
        //upload file
        val extension: String = fileNamePlaceHolder.substring(
            fileNamePlaceHolder.lastIndexOf(".").let { if (it < 0) fileNamePlaceHolder.length else it }, fileNamePlaceHolder.length
        )
        // The !! throws if FirebaseUtil has no broadcast id. That id names both the storage folder
        // and the uploaded file.
        val broadcastId = FirebaseUtil.getInstance(this).broadcastId!!
        val uploadFileName = broadcastId + extension

        // An image goes under "images/<id>" and anything else under "uploads/<id>".
        val streamPath =
            (if (uploadVideoObject?.isImageFile == true) "images" else "uploads") + "/" + broadcastId
        firebaseStorageUploader =
            FirebaseStorageUploader(
                applicationContext,
                uploadsBucket,
                streamPath,
                VelvatraSDK.getAffiliateId(applicationContext)
            )
        firebaseStorageUploader?.let { firebaseStorageUploaders.add(it) }
        try {
            firebaseStorageUploader?.uploadObjectFromURI(uploadFileName, fileUri, { mediaFile ->
                Log.d("UploadingService", "finished uploading : ${mediaFile.name}")
                // Clears the saved item list as soon as any one upload finishes, even if others
                // are still running.
                prefsProvider.setUploadingVideoObject(null)
                doWhenUploadComplete(
                    path, fileNamePlaceHolder, broadcastId, location, uploadVideoObject
                )
            }, { taskSnapshot ->
                val progress: Int =
                    (taskSnapshot.bytesTransferred.toFloat() / taskSnapshot.totalByteCount * 100).toInt()
                uploadVideoObject?.uploadPercent = progress
                // Averages over all items with integer division. Items at 50 and 51 give 101 / 2 =
                // 50. The count falls back to 1 when the list is null, and the result falls back
                // to 1 when the sum is null.
                val totalVideos: Int? = uploadingVideoObjects?.size ?: 1
                val totalJobPercent: Int? = uploadingVideoObjects?.sumOf { it.uploadPercent }
                val totalPercent: Int? = totalJobPercent?.div(totalVideos!!) ?: 1
                Log.d(
                    TAG,
                    "onProgressChanged: ${taskSnapshot.bytesTransferred} ${taskSnapshot.totalByteCount} $progress"
                )
                Log.d(TAG, "onProgressChanged: totalJobPercent $totalPercent")
                // Calling startForeground again with the same NOTIFICATION_ID replaces the
                // progress notification in place.
                startForeground(
                    NOTIFICATION_ID, updateProgressNotification(totalPercent!!, false)
                )
                UploadProgressSingleton.updateProgress(totalPercent)
            }
            )
        } catch (e: Exception) {
            UploadProgressSingleton.uploadError(e.message)
            cancelUploadAndKillService()
        }
    }

    /**
     * Writes the uploaded-broadcast record for the event through FirebaseUtil and returns the id
     * it was given.
     */
    private fun createBroadcast(
        broadCastID: String,
        location: String?,
        eventIdLocal: String
    ): String {
        val reporterName = prefsProvider.currentReporterName
        val reporterImage = FirebaseUtil.getInstance(applicationContext).currentUser?.photoUrl
            ?.toString()
        FirebaseUtil.getInstance(applicationContext)
            .createUploadedBroadcast(eventIdLocal, broadCastID, location)
        return broadCastID
    }

    private fun createImageRecord(
        broadcastId: String,
        location: String?,
        eventIdLocal: String
    ): String {
        FirebaseUtil.getInstance(applicationContext)
            .createUploadedImage(eventIdLocal, broadcastId, location)

        return broadcastId
    }

    /**
     * Uses the item's own eventId if it has one, otherwise the field. The !! throws when both are
     * null. An image gets only an image record. A video gets a broadcast record and is also
     * attached to the event.
     */
    private fun doWhenUploadComplete(
        path: String,
        fileName: String,
        broadCastID: String,
        location: String?,
        uploadVideoObject: UploadVideoObject?
    ) {
        val eventId = uploadVideoObject?.eventId ?: this.eventId
        if (uploadVideoObject?.isImageFile == true) {
            createImageRecord(broadCastID, location, eventId!!)
        } else
            createBroadcast(broadCastID, location, eventId!!)
        //Check if the upload is part of an event then attach it
        if (uploadVideoObject?.isImageFile != true)
            FirebaseUtil.getInstance(applicationContext)
                .addUploadedBroadcastToEvent(eventId, broadCastID)

        var message =
            applicationContext.getString(
                R.string.velvatra_chat_message_file_upload_success_place_holder,
                fileName
            )

        // An empty file name switches to the generic success text, without the placeholder.
        if (TextUtils.isEmpty(fileName)) {
            message = applicationContext.getString(
                R.string.velvatra_chat_message_file_upload_success
            )
        }
        // Each completed item posts its own chat message, sent as the current reporter and typed
        // as VIDEO_UPLOADED even for images.
        FirebaseUtil.getInstance(applicationContext).createChatMessage(
            eventId,
            message,
            chatUser,
            FirebaseUtil.ChatType.VIDEO_UPLOADED
        )
        showUploadCompletedNotification()
        // Other items may still be uploading, so the service stops only when every percent has
        // reached 100.
        if (allUploadsAreDone()) {
            UploadProgressSingleton.uploadCompleted()
            killService()
        }
    }

    /**
     * Built fresh from FirebaseUtil on each access, so it always reflects the reporter signed in
     * at that moment.
     */
    private val chatUser: ChatUser
        get() = ChatUser(
            FirebaseUtil.getInstance(applicationContext).currentReporterUid,
            FirebaseUtil.getInstance(applicationContext).currentReporterName,
            FirebaseUtil.getInstance(applicationContext).currentUserPhotoUrl
        )

    /**
     * Removes the pending runnable before stopping, so an item that has not been posted yet won't
     * start an upload. stopForeground(true) also removes the progress notification.
     */
    private fun killService() {
        runnable?.let { handler?.removeCallbacks(it) }
        UploadProgressSingleton.unregisterCallback()
        tsIntent?.let {
            stopService(it)
        }
        stopForeground(true)
        stopSelf()
    }

    /**
     * Posts a separate completion notice with its ID taken from NotificationIDGenerator. Assigning
     * flags replaces the builder's flags, so the ongoing flag from setOngoing is dropped and only
     * FLAG_AUTO_CANCEL remains.
     */
    private fun showUploadCompletedNotification() {
        val pi: PendingIntent
        // FLAG_IMMUTABLE is passed only from API 23 up. Older versions get flags 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi = PendingIntent.getActivity(
                this,
                0,
                Intent(action),
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pi = PendingIntent.getActivity(this, 0, Intent(action), 0)
        }
        val mNotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationBuilder =
            NotificationCompat.Builder(this, "uploading_channel")
                .setContentTitle(getString(R.string.velvatra_uploading_video_success_message))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .setContentIntent(pi)
                .setOngoing(true)
        val notification = notificationBuilder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        mNotificationManager.notify(NotificationIDGenerator.getID(), notification)
    }

    /**
     * Builds the ongoing upload notification. The compress branch shows a compressing title with
     * no progress bar. The other branch shows the percent as title and ticker, plus a determinate
     * bar out of 100. Both branches carry a Cancel action.
     */
    private fun updateProgressNotification(
        totalPercent: Int,
        compress: Boolean
    ): Notification {
        val pi: PendingIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi =
                PendingIntent
                    .getActivity(this, NOTIFICATION_ID, Intent(action), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            pi =
                PendingIntent
                    .getActivity(
                        this,
                        NOTIFICATION_ID,
                        Intent(action),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
        }

        val notificationBuilder = NotificationCompat.Builder(
            this,
            "uploading_channel"
        )
        // The Cancel button starts this same service with ACTION_CANCEL, which onStartCommand
        // routes to cancelUploadAndKillService.
        val cancelIntent = Intent(applicationContext, UploadingMediaService::class.java)
        cancelIntent.action = ACTION_CANCEL
        val cancelObserver: PendingIntent
        // FLAG_UPDATE_CURRENT lets each rebuild reuse the PendingIntent under request code 0
        // instead of creating a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            cancelObserver =
                PendingIntent.getService(
                    this,
                    0,
                    cancelIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
        else
            cancelObserver =
                PendingIntent.getService(
                    this,
                    0,
                    cancelIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

        if (compress) {
            val tickerText: String = getString(R.string.velvatra_push_title_compressing_video)
            notificationBuilder.setContentTitle(
                getString(R.string.velvatra_push_message_compressing_video)
            )
                .setContentText(tickerText)
                .setVibrate(longArrayOf(0L))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .setContentIntent(pi)
                .addAction(
                    R.mipmap.ic_close, getString(R.string.velvatra_cancel),
                    cancelObserver
                )
        } else {
            val tickerText: String = getString(R.string.velvatra_push_title_uploading_video)
            notificationBuilder.setContentTitle("$totalPercent%")
                .setTicker("$totalPercent%")
                .setContentText(tickerText)
                .setVibrate(longArrayOf(0L))
                .setProgress(
                    100,
                    totalPercent,
                    false
                )
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .setContentIntent(pi)
                .addAction(
                    R.mipmap.ic_close, getString(R.string.velvatra_cancel),
                    cancelObserver
                )
        }
        // Ongoing, so the user can't swipe the notification away while uploads run.
        notificationBuilder.setOngoing(true)
        return notificationBuilder.build()
    }

    /**
     * Reports 1 percent right away so listeners see the upload as started. The actual upload
     * starts only after the location lookup calls back. On failure the upload still goes ahead,
     * just with a null location.
     */
    private fun uploadWithFirebase(
        path: String,
        fileNamePlaceHolder: String,
        eventIdLocal: String,
        uploadVideoObject: UploadVideoObject
    ) {
        UploadProgressSingleton.updateProgress(1)
        VelvatraLocationManager.getLocationNameFromLatLang(
            this, object : IGeoLocationAddressCallback {
                override fun onAddressName(address: String?) {
                    continueUploadWithFirebase(
                        path,
                        fileNamePlaceHolder,
                        eventIdLocal,
                        address,
                        uploadVideoObject
                    )
                }

                override fun onFailure() {
                    continueUploadWithFirebase(
                        path,
                        fileNamePlaceHolder,
                        eventIdLocal,
                        null,
                        uploadVideoObject
                    )
                }
            }
        )
    }

    /**
     * Notification channels are created before any startForeground call uses "uploading_channel".
     */
    override fun onCreate() {
        super.onCreate()
        NotificationChannelHelper.createNotificationsChannel(applicationContext)
        prefsProvider = PrefsProvider(applicationContext)
        val gson = Gson()

        var model: StreamingServerModel? = null
        try {
            // If fromJson returns null, model!! throws, and that lands in the same catch. Either
            // way the default bucket is kept.
            model = gson.fromJson(
                PreferencesHelper.getInstance(applicationContext).streamingServerStr,
                StreamingServerModel::class.java
            )
            SnappLog.log("UploadingMediaService-> streamServer: ${model!!.uploadsBucket}")
        } catch (e: java.lang.Exception) {
            SnappLog.log("UploadingMediaService-> ERROR: ${e.message}")
        }
        if (!model?.uploadsBucket.isNullOrEmpty()) {
            uploadsBucket = model?.uploadsBucket
        }
    }

    /**
     * START_NOT_STICKY on every path, so the system doesn't restart the service after it is
     * killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val action: String? = intent?.action
        SnappLog.log("UploadingService: onStartCommand->action-> $action")
        if (action == ACTION_START) {
            // A start intent without extras has no items, so the service stops right away.
            if (intent?.extras == null) {
                killService()
                return START_NOT_STICKY
            }
            // Goes to the foreground at 0 percent before any item is read or posted.
            startForeground(NOTIFICATION_ID, updateProgressNotification(0, false))

            uploadingVideoObjects =
                intent.getParcelableArrayListExtra<UploadVideoObject?>(UPLOAD_OBJECT)
            // Saves the whole list before any upload starts. A completed upload or a cancel later
            // sets it back to null.
            prefsProvider.setUploadingVideoObject(uploadingVideoObjects)

            // Every object writes the shared eventId field, so after the loop it holds the last
            // object's event; each upload and its completion callback use the object's own event.
            uploadingVideoObjects?.forEach { uploadVideoObject ->
                eventId = uploadVideoObject.eventId

                //upload file
                Log.d(TAG, "File name : ${uploadVideoObject?.fileName}")

                // Uses the looper of the thread running onStartCommand. Posting defers each upload
                // until after this method returns.
                handler = Handler(Looper.myLooper()!!)
                runnable = Runnable {
                    // The !! on filePath, fileName and eventId throws inside the runnable when an
                    // item lacks any of them.
                    uploadWithFirebase(
                        uploadVideoObject?.filePath!!,
                        uploadVideoObject.fileName!!,
                        uploadVideoObject.eventId!!,
                        uploadVideoObject
                    )
                }
                handler?.post(runnable!!)
            }
        } else if (action == ACTION_CANCEL) {
            // Clears the saved list before cancelling, so no pending items are left recorded.
            prefsProvider.setUploadingVideoObject(null)
            cancelUploadAndKillService()
        } else {
            killService()
        }
        return START_NOT_STICKY
    }


    /**
     * NOTIFICATION_ID is used both as the foreground notification ID and as the request code of
     * the progress content intent.
     */
    companion object {
        private const val TAG = "UploadingService"
        private const val NOTIFICATION_ID = 101
        const val ACTION_START = "start"
        const val ACTION_CANCEL = "cancel"
        const val UPLOAD_OBJECT = "uploadObject"
    }
}
