// Stands in for the Play install referrer SDK's client (com.android.installreferrer.api): the client its builder builds reaches no referrer service.
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
    public final Context context;

    InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
