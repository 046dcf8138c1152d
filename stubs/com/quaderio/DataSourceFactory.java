// Stand-in for ExoPlayer's data source factory (kept under the name the game uses).
package com.quaderio;

import android.content.Context;

public class DataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DataSourceFactory(Context context, String userAgent) {
        this(context, userAgent, null);
    }

    public DataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
