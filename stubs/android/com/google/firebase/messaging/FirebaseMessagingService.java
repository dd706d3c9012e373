// Stand-in for com.google.firebase.messaging.FirebaseMessagingService, which no registry serves.
// No messaging host delivers anything here; a test delivers a message by calling
// onMessageReceived (see RemoteMessage.Builder) or a token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null; the real service returns a binder for its host.
        return null;
    }
}
