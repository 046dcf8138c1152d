/*
 * Keeps pending click requests in a static list shared by all instances, so dispose on any one
 * instance empties it for every holder.
 */
package com.quaderio;

import com.quaderio.api.ad.ClickRequest;

import java.util.ArrayList;

public class ClickRequestQueue implements Disposable {
    private static boolean enabled;
    private static ArrayList<ClickRequest> pendingClicks;

    static {
        pendingClicks = new ArrayList<>();
    }

    public ClickRequestQueue() {
    }

    public static void enqueueClick(ClickRequest clickRequest) {
    }

    public static void clearPending() {
        pendingClicks.clear();
    }

    @Override
    public void dispose() {
        clearPending();
    }
}
