/*
 * Android broadcast receiver that reports the network state to TrackingManager as a
 * comma-separated event string. Each broadcast is logged and then sorted into one of five
 * outcomes: unavailable when there is no active network, otherwise connected or disconnected
 * crossed with wifi or cell. Nothing is logged or tracked until an App instance exists.
 */
package com.quaderio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quaderio.App;
import com.quaderio.TrackingManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (App.getInstance() == null) {
            return;
        }
        Log.d("QuadeRio", String.format("ConnectivityChangeReceiver context=%s", context.getPackageName()));

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case is
        // reported as unavailable.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            TrackingManager.track("connectivity,disconnected,unavailable");
        } else {
            // A network that is still connecting already counts as connected here.
            boolean isConnected = activeNetwork.isConnectedOrConnecting();
            // Any type other than TYPE_WIFI, such as ethernet or bluetooth, falls into the cell
            // branch.
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            if (isConnected) {
                if (isWiFi) {
                    TrackingManager.track("connectivity,connected,wifi");
                } else {
                    TrackingManager.track("connectivity,connected,cell");
                }
            } else {
                if (isWiFi) {
                    TrackingManager.track("connectivity,disconnected,wifi");
                } else {
                    TrackingManager.track("connectivity,disconnected,cell");
                }
            }
        }
    }
}
