/*
 * Receives Firebase Cloud Messaging callbacks and passes them to VelvatraSDK: incoming pushes go
 * to handleVelvatraPush and token refreshes to processNewToken, each after
 * FirebaseInstanceSingleton is obtained for the application context.
 */
package tv.velvatra.lib.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.stream.firebase.FirebaseInstanceSingleton
import tv.velvatra.stream.firebase.utils.SnappLog

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        FirebaseInstanceSingleton.getInstance(applicationContext)
        SnappLog.log("FcmService: onMessageReceived: " + remoteMessage.data)
        VelvatraSDK.handleVelvatraPush(this, remoteMessage)
    }

    override fun onNewToken(s: String) {
        FirebaseInstanceSingleton.getInstance(applicationContext)
        super.onNewToken(s)
        SnappLog.log("FcmService: onNewToken: $s")

        // Only the service is passed here; the new token string is logged but not handed over.
        VelvatraSDK.processNewToken(this)
    }
}
