// Stand-in for firebase-messaging's FirebaseMessagingService (FCM needs Google Play services and
// Google's servers): the service that hears push messages and new tokens. It is started as Android
// starts it, with an intent: action com.google.firebase.messaging.NEW_TOKEN with a "token" extra
// gives onNewToken; any other intent is a message whose extras make the RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra("token");
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()) && token != null) {
                onNewToken(token);
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
