// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks); the service cannot be reached.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseDynamicLinks {
    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Ignores the intent, whereas the library's task yields any link the intent carries.
        return Task.forException(new IOException("Firebase Dynamic Links service not available"));
    }
}
