// Stand-in for the Firebase Cloud Messaging service base (push service not rebuilt): a plain Service whose onMessageReceived is overridden.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Never called by this stub; Firebase invokes it for each incoming message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }
}
