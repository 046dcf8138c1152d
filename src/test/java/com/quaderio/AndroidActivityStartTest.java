/*
 * Starts the game's activity under Robolectric on a 480 by 800 dp portrait screen and checks what
 * launching leaves in place: an initialized activity, an Android OS layer in App, and a
 * FileManager registered for download events.
 */
package com.quaderio;

import static org.junit.Assert.assertTrue;

import com.quaderio.platform.AndroidOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class AndroidActivityStartTest {
    @Test
    public void theActivityStartsTheGameAndItsDownloader() {
        // setup drives the activity through its lifecycle to a visible state, as a launch from the
        // home screen would.
        final AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();

        assertTrue(activity.isInitialized());
        assertTrue(App.getOs() instanceof AndroidOS);
        // The downloader is the game's first step: it hands the file manager to the game.
        assertTrue(App.getManager(DownloadEvents.class) instanceof FileManager);
    }
}
