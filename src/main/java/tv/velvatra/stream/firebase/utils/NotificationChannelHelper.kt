/*
 * Registers the app's five notification channels with the system and exposes the channel IDs that
 * notifications must name to be posted into them. Names and the one description come from string
 * resources, so they follow the device language. Registering an existing ID again only updates its
 * name and description, so calling this on every start keeps any sound or importance changes the
 * user has made.
 */
package tv.velvatra.stream.firebase.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import tv.velvatra.stream.firebase.R

object NotificationChannelHelper {
    const val CHANNEL_ID = "Velvatra"
    const val CHAT_CHANNEL_ID = "chat_channel"
    const val VIDEO_CHAT_CHANNEL_ID = "video_chat_channel"
    val CHANNEL_NAME: CharSequence = "Velvatra Channel"
    const val NOTIFICATION_UPLOAD_ID = 1021
    const val SERVICE_CHANNEL_ID = "service_channel"
    const val UPLOADING_CHANNEL_ID = "uploading_channel"

    fun createNotificationsChannel(context: Context?) {
        // Channels exist only from Android 8.0 (API 26). On older versions, or when the context is
        // null, the method returns without doing anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            val name: CharSequence?
            val description: String?
            var importance: Int
            // Get the NotificationManager
            val notificationManager = context.getSystemService(NotificationManager::class.java)

            name = context.getString(R.string.velvatra_channel_name)
            // High importance lets notifications show as heads-up banners; the next line removes
            // the sound, so they arrive silently.
            importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.setSound(null, null)
            channel.setShowBadge(true)

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)


            //Create notification channel for chat
            val chatChannelName = context.getString(R.string.velvatra_channel_chat)
            val chatChannelImportance = NotificationManager.IMPORTANCE_HIGH
            val chatChannel = NotificationChannel(CHAT_CHANNEL_ID, chatChannelName, chatChannelImportance)
            chatChannel.setShowBadge(true)
            // Android reads the pattern as a delay, then alternating on and off times: wait 150
            // ms, vibrate 300 ms, wait 150 ms, vibrate 300 ms.
            chatChannel.vibrationPattern = longArrayOf(150, 300, 150, 300)
            chatChannel.enableVibration(true)

            notificationManager.createNotificationChannel(chatChannel)

            //Create notification channel for video chat
            val videoChatChannelName = context.getString(R.string.velvatra_channel_video_chat)
            val videoChatChannelImportance = NotificationManager.IMPORTANCE_HIGH
            val videoChatChannel = NotificationChannel(VIDEO_CHAT_CHANNEL_ID, videoChatChannelName, videoChatChannelImportance)
            videoChatChannel.setShowBadge(true)
            videoChatChannel.vibrationPattern = longArrayOf(150, 300, 150, 300)
            videoChatChannel.enableVibration(true)

            notificationManager.createNotificationChannel(videoChatChannel)

            //Create channel for background service
            val serviceChannelName = context.getString(R.string.velvatra_channel_service)
            // Default importance allows sound but no heads-up banner. The sound is removed and the
            // badge turned off below.
            val channelServiceImportance = NotificationManager.IMPORTANCE_DEFAULT
            val serviceChannel = NotificationChannel(SERVICE_CHANNEL_ID, serviceChannelName, channelServiceImportance)
            serviceChannel.setSound(null, null)
            serviceChannel.setShowBadge(false)

            notificationManager.createNotificationChannel(serviceChannel)

            //Create channel for uploading videos in the background
            val uploadingChannelName = context.getString(R.string.velvatra_channel_uploading)
            importance = NotificationManager.IMPORTANCE_DEFAULT
            val uploadingChannel = NotificationChannel(UPLOADING_CHANNEL_ID, uploadingChannelName, importance)
            description = context.getString(R.string.velvatra_channel_uploading_description)
            uploadingChannel.setDescription(description)
            uploadingChannel.setSound(null, null)
            uploadingChannel.setShowBadge(false)
            uploadingChannel.enableLights(false)
            // A single zero entry, together with enableVibration(false), keeps this channel from
            // vibrating.
            uploadingChannel.vibrationPattern = longArrayOf(0)
            uploadingChannel.enableVibration(false)

            notificationManager.createNotificationChannel(uploadingChannel)
        }
    }
}
