// Stands in for the push messaging SDK's client: reads the kind of a received push message from its intent.
package com.quaderio;

import android.content.Context;
import android.content.Intent;

public final class PushMessaging {
    private static PushMessaging instance;

    private PushMessaging() {
    }

    public static synchronized PushMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessaging();
        }
        return instance;
    }

    /** The message type carried by the intent: "send_error", "deleted_messages", or "gcm" for a plain message. */
    public String getMessageType(Intent intent) {
        final String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
