/*
 * Turns data-only Firebase push messages into Android notifications for event invites, chat
 * messages, video chat links and user notices. handleVelvatraPush is the entry point: it checks
 * which key set the payload carries and hands the values to one of four private show methods. Each
 * of them first asks VelvatraSDK.isNotificationsEnabled, may stay silent while certain screens are
 * in front, and builds a notification whose tap opens MapsActivity with a PushObject under the
 * "isNeedToShowLocationPage" extra. Invites and notices take a fresh id per push. Chat and video
 * chat pushes reuse one id per chat and keep a growing message history in the "VELVATRA_PREFS"
 * shared preferences.
 */
package tv.velvatra.lib.helpers

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Arrays
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.lib.mapApp.di.application.AppInjector
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity
import tv.velvatra.lib.pojos.ChatMessagePushObject
import tv.velvatra.lib.pojos.InvitePushObject
import tv.velvatra.lib.pojos.PushObject
import tv.velvatra.lib.util.BackgroundListener
import tv.velvatra.lib.util.FirebaseUtil
import tv.velvatra.lib.util.FrontActivityManager
import tv.velvatra.lib.util.NotificationIDGenerator
import tv.velvatra.lib.util.Utils
import tv.velvatra.stream.firebase.utils.NotificationChannelHelper
import tv.velvatra.stream.firebase.utils.SnappLog

/**
 * Holds no mutable fields of its own; all state that carries from one push to the next lives in
 * the "VELVATRA_PREFS" shared preferences file.
 */
object NotificationHelper {

    /**
     * Data key whose string value isVelvatraPush parses as a Boolean.
     */
    private const val IS_VELVATRA = "isVelvatra"
    /**
     * Fixed request code for the video chat "Join" action's PendingIntent.
     */
    private const val VIDEO_CHAT_MESSAGE_PUSH_REQUEST_CODE = 208
    const val NOTIFICATION_UPLOAD_ID = 1021
    private const val TAG = "NotificationHelper"

    /**
     * The four checks are separate ifs, not else-ifs, so one payload can post more than one
     * notification. For example, a payload with isVideoChatMessage, eventId, title, message,
     * eventName and location matches both the invite branch and the video branch.
     */
    @Suppress("SENSELESS_COMPARISON")
    fun handleVelvatraPush(context: Context, remoteMessage: RemoteMessage) {
        // Runs on every push, before any branch, so whatever it sets up exists before the first
        // notify call.
        NotificationChannelHelper.createNotificationsChannel(context)

        if (remoteMessage.data.isNotEmpty()) {
            val data = remoteMessage.data
            SnappLog.log( "NotificationHelper: Message data payload: $data")


            // Map lookups below return String?, so a present key whose value is null still passes
            // these checks and reaches the show method as null.
            if (
                (data.containsKey("message")
                        && data.containsKey("eventId")
                        && data.containsKey("eventName")
                        && data.containsKey("location")
                        && !data.containsKey("isChatMessage")
                        )
            ) {
                showInviteNotification(
                    context.applicationContext,
                    data["message"],
                    data["eventId"], data["eventName"], data["location"]
                )
                // Runs even when showInviteNotification posts nothing, for instance when
                // notifications are disabled, so the event id is saved for every matching invite
                // payload.
                Utils.saveEventIdLocally(context.applicationContext, data["eventId"])

            }

            // Only the presence of "isChatMessage" counts; its value is never read, so
            // "isChatMessage":"false" still takes this branch.
            if (data.containsKey("isChatMessage")
                && data.containsKey("eventId")
                && data.containsKey("message")
                && data.containsKey("title")
            ) {
                showChatNotification(
                    context.applicationContext,
                    data["eventId"], data["title"], data["message"]
                )
            }

            // "title" must be present, but it is not passed on; the shown title comes from a
            // string resource. "videoChatUrl" is optional and may arrive as null.
            if (data.containsKey("isVideoChatMessage") && data.containsKey("eventId") && data.containsKey("title")) {
                showVideoChatNotification(context.applicationContext, data["eventId"], data["videoChatUrl"])
            }

            // Only the exact value "userNotice" matches; a missing or empty action fails the first
            // test.
            if (   !data["action"].isNullOrEmpty()
                   && data["action"] == "userNotice"
                   && data.containsKey("eventId")
                   && data.containsKey("message")
                   && data.containsKey("title")
            ) {
                showUserNoticeNotification(context.applicationContext, data["message"], data["eventId"], data["title"])
            }


        } else {
            SnappLog.log( "NotificationHelper-> handleVelvatraPush - >  remoteMessage IS EMPTY")
        }

        // The notification part of the message is only logged, never displayed.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
        }

    }

    /**
     * Returns true only when the data carries "isVelvatra" with a value that parseBoolean accepts
     * as true, which ignores case. "TRUE" gives true, while "1", "yes" or a missing key give
     * false.
     */
    fun isVelvatraPush(remoteMessage: RemoteMessage): Boolean {
        var isVelvatra = false
        if (remoteMessage.data?.isNotEmpty() == true && remoteMessage.data.containsKey(IS_VELVATRA)) {
            try {
                isVelvatra = java.lang.Boolean.parseBoolean(remoteMessage.data[IS_VELVATRA])
            } catch (e: Exception) {
                isVelvatra = false
            }

        }
        return isVelvatra
    }


    /**
     * Stays silent whenever the camera activity is running, whether the app is in the background
     * or not. Every invite gets a new id, so invites stack instead of replacing one another.
     */
    private fun showInviteNotification(
        context: Context,
        message: String?,
        eventId: String?,
        eventName: String?,
        location: String?
    ) {
        if (VelvatraSDK.isNotificationsEnabled(context) && !FrontActivityManager.isCameraActivityRunning
        ) {
            // Below API 26 each shown invite also starts an upload speed test.
            if (Build.VERSION.SDK_INT < 26) {
                VelvatraSDKInternal.startUploadSpeedTest(context)
            }

            val iconDrawable = context.applicationInfo.icon
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


            val chanelName = "Velvatra"
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


            // Posts on the channel id "Velvatra"; title and text pass through Utils.capitalize.
            val notificationBuilder = NotificationCompat.Builder(context, chanelName).apply {
                val bigTextStyle = NotificationCompat.BigTextStyle(this)
                    .bigText(Utils.capitalize(message))
                    .setBigContentTitle(Utils.capitalize(eventName))
                    .setSummaryText(Utils.capitalize(message))


                setSmallIcon(iconDrawable)
                setStyle(bigTextStyle)
                setLargeIcon(BitmapFactory.decodeResource(context.resources, iconDrawable))
                setContentTitle(Utils.capitalize(eventName))
                setContentText(Utils.capitalize(message))
                setSound(soundUri)
                // Pattern read as wait, vibrate, pause, vibrate: no delay, 1000 ms on, 1000 ms
                // off, 1000 ms on. The LED blinks blue, 3000 ms on and 3000 ms off.
                setVibrate(longArrayOf(0, 1000, 1000, 1000))
                setLights(Color.BLUE, 3000, 3000)
                // Android 7.0 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setPriority(
                        NotificationManager.IMPORTANCE_MAX
                    )
                } else {
                    setPriority(
                        NotificationCompat.PRIORITY_MAX
                    )
                }

            }

            // Each invite uses its notification id as request code, so earlier invite
            // notifications keep their own event's data.
            val resultIntentConfirmMapActivity = Intent(context, MapsActivity::class.java)
            resultIntentConfirmMapActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The invite object carries the current reporter uid from FirebaseUtil, so the opened
            // activity gets event and user together.
            resultIntentConfirmMapActivity.putExtra(
                "isNeedToShowLocationPage",
                PushObject(invitePushObject = InvitePushObject(eventId, message, FirebaseUtil.getInstance(context).currentReporterUid, eventName, location))
            )

            val pendingIntentMapActivity: PendingIntent
            val notificationId = NotificationIDGenerator.getID()
            // FLAG_IMMUTABLE exists only from API 23, hence the split. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing PendingIntent that matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentMapActivity = PendingIntent.getActivity(
                    context, notificationId, resultIntentConfirmMapActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntentMapActivity = PendingIntent.getActivity(
                    context, notificationId, resultIntentConfirmMapActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            notificationBuilder.setContentIntent(pendingIntentMapActivity)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Utils.locationToGMapUri( location)
            val notification = notificationBuilder.build()
            // Assigning with = replaces whatever flags build() set, leaving only auto-cancel, so a
            // tap removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL
            notificationManager.notify(notificationId, notification)
            // A direct 500 ms vibration through the legacy long overload, on top of the builder's
            // pattern.
            val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(500)

            AppInjector.buildComponent(context)
        } else {
            SnappLog.log( "NotificationHelper-> showInviteNotification - > NOTIFICATIONS DISABLED ")
        }
    }

    /**
     * Stays silent only while the app is in front and the camera activity runs, or while the chat
     * screen for this event id is open. Vibration comes from DEFAULT_VIBRATE instead of an
     * explicit pattern.
     */
    private fun showUserNoticeNotification(
        context: Context,
        message: String?,
        eventId: String?,
        title: String?
    ) {
        if (VelvatraSDK.isNotificationsEnabled(context)) {
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isCameraActivityRunning
            ) {
                return

            }
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isChatActivityRunningWithChat(eventId)
            ) {
                return
            }
            val iconDrawable = context.applicationInfo.icon
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val chanelName = "Velvatra"

            val notificationBuilder = NotificationCompat.Builder(context, chanelName).apply {
                val bigTextStyle = NotificationCompat.BigTextStyle(this)
                    .bigText(Utils.capitalize(message))
                    .setBigContentTitle(Utils.capitalize(title))
                    .setSummaryText(Utils.capitalize(message))

                setSmallIcon(iconDrawable)
                setStyle(bigTextStyle)
                setLargeIcon(BitmapFactory.decodeResource(context.resources, iconDrawable))
                setContentTitle(Utils.capitalize(title))
                setContentText(Utils.capitalize(message))
                setSound(soundUri)
                setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                setLights(Color.BLUE, 3000, 3000)
                // Android 7.0 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setPriority(
                        NotificationManager.IMPORTANCE_MAX
                    )
                } else {
                    setPriority(
                        NotificationCompat.PRIORITY_MAX
                    )
                }

            }

            // Each notice uses its notification id as request code, so earlier notices keep their
            // own event's data.
            val resultIntentConfirmMapActivity = Intent(context, MapsActivity::class.java)
            resultIntentConfirmMapActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A notice opens the map like a chat message, carrying a ChatMessagePushObject instead
            // of an invite.
            resultIntentConfirmMapActivity.putExtra(
                "isNeedToShowLocationPage",
                PushObject(ChatMessagePushObject(eventId, FirebaseUtil.getInstance(context).currentReporterUid))
            )

            val pendingIntentMapActivity: PendingIntent
            val notificationId = NotificationIDGenerator.getID()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentMapActivity = PendingIntent.getActivity(
                    context, notificationId, resultIntentConfirmMapActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntentMapActivity = PendingIntent.getActivity(
                    context, notificationId, resultIntentConfirmMapActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            notificationBuilder.setContentIntent(pendingIntentMapActivity)
            notificationBuilder.setContentIntent(pendingIntentMapActivity)
            val notification = notificationBuilder.build()
            notification.flags = Notification.FLAG_AUTO_CANCEL
            notificationManager.notify(notificationId, notification)
            AppInjector.buildComponent(context)
        } else {
            SnappLog.log( "NotificationHelper-> showInviteNotification - > NOTIFICATIONS DISABLED ")
        }
    }

    /**
     * Both channel ids also serve as group keys, so chat and video chat notifications bundle under
     * these same strings.
     */
    private const val CHAT_NOTIFICATION_CHANNEL_ID = "chat_channel"
    private const val VIDEO_CHAT_NOTIFICATION_CHANNEL_ID = "video_chat_channel"

    /**
     * The local title declared below shadows the parameter, so the displayed title always comes
     * from velvatra_chat_message_push_title. The pushed title is ignored.
     */
    private fun showChatNotification(
        context: Context,
        chatId: String?,
        title: String?,
        message: String?
    ) {
        if (VelvatraSDK.isNotificationsEnabled(context)) {
            SnappLog.log( "NotificationHelper-> showChatNotification NOTIFICATIONS ENABLED")
            val title = context.getResources().getString(
                R.string.velvatra_chat_message_push_title
            )
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isCameraActivityRunning
            ) {
                return
            }
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isChatActivityRunningWithChat(chatId)
            ) {
                return
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Remote view over the expanded layout; its text is later replaced with the chat's
            // stored history.
            val customNotification = getRemoteView(context.packageName, R.layout.custom_expanded_notification, context.applicationInfo.icon, title, message)


            val notificationBuilder = NotificationCompat.Builder(context,CHAT_NOTIFICATION_CHANNEL_ID).apply {
                    val bigTextStyle =
                        NotificationCompat.BigTextStyle(this).bigText(Utils.capitalize(message))
                            .setBigContentTitle(Utils.capitalize(title))
                            .setSummaryText(Utils.capitalize(message))

                setSmallIcon(context.applicationInfo.icon)
                setStyle(bigTextStyle)
                setLargeIcon(BitmapFactory.decodeResource(context.resources, context.applicationInfo.icon))
                setContentTitle(Utils.capitalize(title))
                setContentText(Utils.capitalize(message))
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                setVibrate(longArrayOf(0, 1000, 1000, 1000))
                setLights(Color.BLUE, 3000, 3000)
                setGroup(CHAT_NOTIFICATION_CHANNEL_ID)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setLargeIcon(BitmapFactory.decodeResource(context.resources, context.applicationInfo.icon))
                }

                // Android 7.0 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setPriority(
                        NotificationManager.IMPORTANCE_MAX
                    )
                } else {
                    setPriority(
                        NotificationCompat.PRIORITY_MAX
                    )
                }
            }

            val resultIntentConfirmMapActivity = Intent(context, MapsActivity::class.java)
            resultIntentConfirmMapActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            resultIntentConfirmMapActivity.putExtra(
                "isNeedToShowLocationPage",
                PushObject(ChatMessagePushObject(chatId, FirebaseUtil.getInstance(context).currentReporterUid))
            )

            val pendingIntentMapActivity: PendingIntent
            pendingIntentMapActivity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request code is the chat id's hash, so each chat has one PendingIntent whose
                // extras the newest message overwrites. A null chat id hashes to 0 in Kotlin.
                PendingIntent.getActivity(context, chatId.hashCode(), resultIntentConfirmMapActivity, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(context, chatId.hashCode(), resultIntentConfirmMapActivity, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            notificationBuilder.setContentIntent(pendingIntentMapActivity)
            // -1 means no id is stored under the chat id yet; then the hash is used, for example
            // 97 for chat id "a". Later messages of that chat reuse this id, so notify replaces
            // the earlier notification instead of adding a new one.
            var notificationId = getNotificationIdIfExist(context, chatId)
            if (notificationId == -1)
            {
                notificationId = chatId.hashCode()
            }
            // Storing comes before filling so that the history shown already contains this
            // message.
            storeNotificationMsgToSP(context, message, notificationId, chatId)
            fillExpandableNotificationFromSP(context, customNotification, chatId)
            val notification = notificationBuilder.build()
            notificationManager.notify(notificationId, notification)
            AppInjector.buildComponent(context)
        } else {
            SnappLog.log( "NotificationHelper-> showInviteNotification - > NOTIFICATIONS DISABLED ")
        }
    }

    // Shows the last six stored messages of the chat, long lines cut short
    private fun fillExpandableNotificationFromSP(context: Context, customNotification: RemoteViews, chatId: String?) {
        // Reads the JSON array that storeNotificationMsgToSP writes under the same key; both
        // callers store first, so the key exists by the time this runs.
        val gson = Gson()
        val prefs = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE)

            val json = prefs.getString("NOTIFICATION_CHAT_MSG$chatId", null)
            val messages =
                Arrays.asList(*gson.fromJson(json, Array<String>::class.java))
            val sb = StringBuilder()
            // Starts six from the end when more are stored: with 9 messages it shows indices 3 to
            // 8, with 4 messages indices 0 to 3.
            for (i in (if (messages.size > 6) messages.size - 6 else 0) until messages.size) {
                 // Messages longer than 35 characters keep their first 34 plus " ...". A
                 // 40-character message becomes 38 characters, while one of exactly 35 stays
                 // whole.
                 if (messages[i].length > 35)
                 {
                     sb.append(messages[i].substring(0, 34)).append(" ...")
                 }
                 else{
                     sb.append(messages[i])
                 }

                // "<br>" becomes a line break through Html.fromHtml; the message text goes through
                // the same HTML parse.
                sb.append( "<br>")
            }
        customNotification.setTextViewText(R.id.text, Html.fromHtml(sb.toString()))
    }

    /**
     * The key is the raw chat id with no prefix, in the same preferences file as the history. A
     * missing key returns -1.
     */
    private fun getNotificationIdIfExist(context: Context, chatId: String?) : Int
    {
        val prefs = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE)
        return (prefs.getInt(chatId, -1))
    }

    /**
     * Same gating and id reuse as chat messages. Because the id is looked up by chat id, a video
     * push replaces a chat notification with the same chat id, even though it uses another
     * channel.
     */
    private fun showVideoChatNotification(
        context: Context,
        chatId: String?,
        videoChatUrl: String?
    ) {
        if (VelvatraSDK.isNotificationsEnabled(context)) {
            SnappLog.log( "NotificationHelper-> showChatNotification NOTIFICATIONS ENABLED")
            val title = context.getResources().getString(
                R.string.velvatra_video_chat_message_push_title
            )
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isCameraActivityRunning
            ) {
                return
            }
            if (!BackgroundListener.isAppInBackground
                && FrontActivityManager.isChatActivityRunningWithChat(chatId)
            ) {
                return
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Expanded view; the collapsed view below uses custom_notification with the same title
            // and text.
            val customNotification = getRemoteView(context.packageName, R.layout.custom_expanded_notification, context.applicationInfo.icon, title, "Join Video Chat")

            val resultIntentConfirmMapActivity = Intent(context, MapsActivity::class.java)
            resultIntentConfirmMapActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            resultIntentConfirmMapActivity.putExtra(
                "isNeedToShowLocationPage",
                PushObject(ChatMessagePushObject(chatId, FirebaseUtil.getInstance(context).currentReporterUid))
            )
            // A push without "videoChatUrl" gets an empty Uri here.
            val changeCameraIntent = Intent(Intent.ACTION_VIEW, Uri.parse(videoChatUrl ?: ""))
            // The Join intent uses request code 208; PendingIntent matching compares the action,
            // component and data, so each video chat link keeps its own. The map intent uses the
            // chat's own request code, as chat notifications do.
            val pendingChangeCameraIntent: PendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(context, VIDEO_CHAT_MESSAGE_PUSH_REQUEST_CODE, changeCameraIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(context, VIDEO_CHAT_MESSAGE_PUSH_REQUEST_CODE, changeCameraIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            val pendingIntentMapActivity: PendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getActivity(context, chatId.hashCode(), resultIntentConfirmMapActivity, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(context, chatId.hashCode(), resultIntentConfirmMapActivity, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            // DecoratedCustomViewStyle keeps the system header around the two custom views; the
            // "Join" action fires the ACTION_VIEW intent for the video link.
            val notificationBuilder = NotificationCompat.Builder(context, VIDEO_CHAT_NOTIFICATION_CHANNEL_ID).apply {
                setSmallIcon(context.applicationInfo.icon)
                // custom notification view
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(getRemoteView(context.packageName, R.layout.custom_notification, context.applicationInfo.icon, title, "Join Video Chat"))
                setCustomBigContentView (customNotification)
                setShowWhen(true)
                setGroup(VIDEO_CHAT_NOTIFICATION_CHANNEL_ID)
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                // Auto-cancel comes from the builder here, instead of overwriting
                // notification.flags as the other methods do.
                setAutoCancel(true)
                addAction(R.drawable.camera_rotate, "Join", pendingChangeCameraIntent)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    setLargeIcon(BitmapFactory.decodeResource(context.resources, context.applicationInfo.icon))
                 }

                // Android 7.0 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setPriority(
                        NotificationManager.IMPORTANCE_MAX
                    )
                } else {
                    setPriority(
                        NotificationCompat.PRIORITY_MAX
                    )
                }
                setContentIntent(pendingIntentMapActivity)
            }
            var notificationId = getNotificationIdIfExist(context, chatId)
            if (notificationId == -1)
            {
                notificationId = chatId.hashCode()
            }
            // The fixed text "Join Video Chat" goes into the chat's history, so it appears among
            // the chat lines in later expanded views.
            storeNotificationMsgToSP(context, "Join Video Chat", notificationId, chatId)
            fillExpandableNotificationFromSP(context, customNotification, chatId)
            notificationManager.notify(notificationId, notificationBuilder.build())
            AppInjector.buildComponent(context)
        } else {
            SnappLog.log( "NotificationHelper-> showInviteNotification - > NOTIFICATIONS DISABLED ")
        }
    }

    /**
     * Builds RemoteViews from the given layout, which must contain views with ids image, title and
     * text. Below API 24 the image is hidden; the video path sets a large icon there instead.
     */
    private fun getRemoteView(
        packageName: String,
        resId: Int,
        iconId: Int,
        title: String,
        msg: String?
    ): RemoteViews {
        val customNotification = RemoteViews(packageName, resId)
        customNotification.setImageViewResource(R.id.image, iconId)
        customNotification.setTextViewText(R.id.title, title)
        customNotification.setTextViewText(R.id.text, msg)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            customNotification.setViewVisibility(R.id.image, View.GONE)
        }
        return customNotification
    }

    /**
     * Does nothing when the context is null. Otherwise it loads the chat's list, appends the
     * message and writes it back. The list only grows; the cut to six happens when it is
     * displayed.
     */
    private fun storeNotificationMsgToSP(context: Context?, message: String?, notificationId: Int, chatId: String?) {
        var messages: ArrayList<String?>
        if (context != null) {
            val gson = Gson()
            val prefs = context.getSharedPreferences("VELVATRA_PREFS", Context.MODE_PRIVATE)
            val json = prefs.getString("NOTIFICATION_CHAT_MSG$chatId", null)
            messages =
                if (json == null) ArrayList() else ArrayList(listOf(*gson.fromJson(json, Array<String>::class.java)))
            messages.add(message)
            // Writes three keys: chat id to notification id, the last used id under
            // "NOTIFICATION_CHAT_MSG_ID", and the JSON history. apply() updates the in-memory
            // preferences at once, so the read that follows sees the new list before the disk
            // write finishes.
            prefs.edit().putInt(chatId, notificationId).apply()
            prefs.edit().putInt("NOTIFICATION_CHAT_MSG_ID", notificationId).apply()
            prefs.edit().putString("NOTIFICATION_CHAT_MSG$chatId", gson.toJson(messages)).apply()
        }
    }

    /**
     * From API 26 it uses a one-shot VibrationEffect of 500 ms at default amplitude; older
     * versions use the long overload with the same length.
     */
    private fun vibrate(context: Context){
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(500)
        }
    }

 }
