/*
 * Sends a deeplink request through an ApiClient. It sends at once when the app config exists and
 * the request has a device id. Otherwise a background thread polls for the config and sends once
 * it appears, while the caller returns immediately.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.deeplink.DeeplinkRequest;
import com.quaderio.net.http.APIResponse;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeeplinkSender {
    public static void sendDeeplink(DeeplinkRequest req) {
        ApiClient client = new ApiClient("api", 15000);
        if (App.getConfig() != null && req.client_info.device_id != null) {
            Log.logVerboseObject("Scheduling DeeplinkRequest");
            client.send(req);
        } else {
            Log.logVerboseObject("Postponing DeeplinkRequest");
            // Start thread
            new Thread(() -> {
                AtomicBoolean started = new AtomicBoolean();
                // attempts for 50 seconds
                int retries = 10;
                // The test runs before the decrement, so the body runs ten times and logs retries
                // from 9 down to 0.
                while (!started.get() && retries-- > 0) {
                    Log.logVerboseFormat("Waiting 5 seconds, retries=%d", retries);
                    try {
                        Thread.sleep(5000);
                    } catch (final InterruptedException ignored) {
                    }

                    // A failed send leaves started false, so a later attempt sends again while
                    // tries remain.
                    if (App.getConfig() != null && !started.get()) {
                        Log.logVerboseObject("Executing request");

                        try {
                            client.send(req, APIResponse.class, new ApiClient.ApiListener<DeeplinkRequest, APIResponse>() {
                                @Override
                                public void onResponse(DeeplinkRequest data, APIResponse response) {
                                    started.set(true);
                                    Log.logVerboseObject("Complete");
                                }

                                @Override
                                public void onFailure(DeeplinkRequest data, String cause, int code) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        } catch (final Exception ex) {
                            Log.logVerboseObject("Exception while retrying");
                        }
                    } else {
                        Log.logVerboseObject("Still not ready, skipping");
                    }
                }
            }).start();
        }
    }
}
