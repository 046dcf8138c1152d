/*
 * Checks the app's Android wiring under Robolectric: the package manager must resolve the launcher
 * activity in portrait, the application class, and exactly one receiver or service for each listed
 * action. Two more tests start the activity first, then read settings through App's OS layer and
 * open a web view whose dialog header holds two images built from known drawable ids, the first of
 * which closes the dialog.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class AndroidManifestTest {
    /**
     * Queries broadcast receivers for the action within this package only; the assertion fails
     * with the action as its message unless exactly one receiver matches, and the match's class
     * name is returned.
     */
    private static String receiver(PackageManager pm, String action) {
        final List<ResolveInfo> found = pm.queryBroadcastReceivers(new Intent(action).setPackage("com.quaderio"), 0);
        assertEquals(action, 1, found.size());
        return found.get(0).activityInfo.name;
    }

    /**
     * The same lookup for services, whose class name comes from serviceInfo rather than
     * activityInfo.
     */
    private static String service(PackageManager pm, String action) {
        final List<ResolveInfo> found = pm.queryIntentServices(new Intent(action).setPackage("com.quaderio"), 0);
        assertEquals(action, 1, found.size());
        return found.get(0).serviceInfo.name;
    }

    @Test
    public void thePackageManagerFindsTheGameComponentsByTheirActions() {
        final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The running application object is the manifest's application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof QuadeRioApplication);

        // The package's launch intent must resolve to the game activity, locked to portrait
        // orientation.
        final ActivityInfo launcher = pm.resolveActivity(pm.getLaunchIntentForPackage("com.quaderio"), 0).activityInfo;
        assertEquals(AndroidActivity.class.getName(), launcher.name);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.screenOrientation);

        // Each of these actions must reach exactly one receiver, the named class.
        assertEquals("com.quaderio.receivers.InstallReceiver", receiver(pm, "com.android.vending.INSTALL_REFERRER"));
        assertEquals("com.quaderio.receivers.ConnectivityChangeReceiver", receiver(pm, "android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals("com.quaderio.notifications.PushNotificationReceiver", receiver(pm, "com.google.android.c2dm.intent.RECEIVE"));
        assertEquals("com.quaderio.notifications.NotificationsReceiver", receiver(pm, "com.quaderio.notify"));
        // The two messaging actions must each reach exactly one service.
        assertEquals("com.quaderio.platform.firebase.AndroidFirebaseMessagingService", service(pm, "com.google.firebase.MESSAGING_EVENT"));
        assertEquals("com.quaderio.platform.firebase.AndroidFirebaseInstanceIDService", service(pm, "com.google.firebase.INSTANCE_ID_EVENT"));
    }

    @Test
    public void theStartedGameReadsItsSettingsFromMetaDataThenStrings() {
        // The activity must be started first, since App's OS layer is set up by the game's launch.
        Robolectric.buildActivity(AndroidActivity.class).setup();

        assertEquals("sandbox", App.getOs().getConfig("AdjustEnvironment"));
        assertEquals("https://quaderio.example/help", App.getOs().getConfig("HelpUrl"));
        // A key found in neither source yields null rather than an error.
        assertNull(App.getOs().getConfig("NoSuchSetting"));
    }

    @Test
    public void theWebDialogShowsItsCloseAndReloadButtons() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        // The web view is opened through App's OS layer, not by building the dialog directly.
        App.getOs().openWebView("about:blank");
        // Idling the main looper runs any tasks still queued on it, so the dialog exists before
        // ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ViewGroup content = dialog.findViewById(android.R.id.content);
        // The header is the first child of the content's first child, and its first two children
        // are the images checked below.
        final ViewGroup header = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        final ImageView close = (ImageView) header.getChildAt(0);
        // getCreatedFromResId gives the drawable resource an image was built from, so this pins
        // each header image to its id.
        assertEquals(ResourceIds.Ids.primaryId, shadowOf(close.getDrawable()).getCreatedFromResId());
        assertEquals(ResourceIds.Ids.tertiaryId, shadowOf(((ImageView) header.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // A click on the first image must dismiss the dialog.
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
