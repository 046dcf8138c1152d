/*
 * Install broadcast receiver that hands the same context and intent first to a new
 * AdjustReferrerReceiver and then to a new AdXAppTracker. Each hand-off has its own try block that
 * catches Throwable and logs it through Throwables.log, so a failure in the Adjust step never
 * stops the AdX step.
 */
package com.quaderio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.AdX.tag.AdXAppTracker;
import com.adjust.sdk.AdjustReferrerReceiver;
import com.quaderio.Throwables;

/**
 * Forwards the install broadcast to Adjust and AdX.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("QuadeRio", String.format("InstallReceiver Begin context=%s", context.getPackageName()));
        // broadcast to Adjust first
        try {
            Log.d("QuadeRio", "InstallReceiver=>Adjust");
            AdjustReferrerReceiver adjustReceiver = new AdjustReferrerReceiver();
            adjustReceiver.onReceive(context, intent);
        } catch (Throwable e) {
            Throwables.log(e);
        }

        try {
            Log.d("QuadeRio", "InstallReceiver=>AdX");
            AdXAppTracker adxTracker = new AdXAppTracker();
            adxTracker.onReceive(context, intent);
        } catch (Throwable e) {
            Throwables.log(e);
        }
        // Reached even when both hand-offs threw, since every Throwable is caught above.
        Log.d("QuadeRio", "InstallReceiver Complete");
    }
}
