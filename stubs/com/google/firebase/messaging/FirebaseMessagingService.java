// Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging): an Android service that is told of new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called when a new token is issued; no token is ever issued here. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
