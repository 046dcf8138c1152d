// Stands in for the Play install referrer SDK's client builder: the client it builds reaches no referrer service.
package com.quaderio;

import android.content.Context;

public class mc {
    private final Context context;

    private mc(Context context) {
        this.context = context;
    }

    public static mc a(Context context) {
        return new mc(context);
    }

    public Client a() {
        return new Client(context);
    }

    public static class Client {
        public final Context context;

        Client(Context context) {
            this.context = context;
        }
    }
}
