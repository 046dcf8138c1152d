/*
 * Checks that a connectivity broadcast produces a tracking event whose key names the active
 * network's state and type. The test sets up the activity and records every tracking event key
 * from the event bus. It then sets the shadow connectivity manager's active network, broadcasts
 * the change and idles the main looper, once for a mobile network and once for none.
 */
package com.quaderio.receivers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.TrackingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class ConnectivityChangeReceiverTest {
    private static void change(Application application) {
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery is queued on the main looper, so without idling it the assertions could run
        // before anything is tracked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConnectivityChangeIsTrackedByItsNetwork() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        final List<String> tracked = new ArrayList<>();
        App.getEventBus().subscribe(this, TrackingManager.TrackingEvent.class, event -> tracked.add(event.eventKey));
        final Application application = RuntimeEnvironment.getApplication();
        final ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A disconnected mobile network should be tracked as "connectivity,disconnected,cell".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        change(application);
        // With no active network at all, the type part of the key becomes "unavailable".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        change(application);

        // The assertions use contains rather than an exact list because the started activity may
        // post other tracking events. The list is the failure message, so every key tracked is
        // shown.
        assertTrue(tracked.toString(), tracked.contains("connectivity,disconnected,cell"));
        assertTrue(tracked.toString(), tracked.contains("connectivity,disconnected,unavailable"));
    }
}
