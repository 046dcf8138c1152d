/*
 * Tests how the resource manager resolves asset paths: which screen-width folder it uses, what the
 * two default lookup indexes know, and how location filters and a local-file switch change the
 * result. Before each test the activity is built and set up, and the calls go through
 * App.getResourceManager(). Loads run through offMainThread, which waits on one daemon thread for
 * at most ten seconds.
 */
package com.quaderio.resources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.FileManager;
import com.quaderio.ResourceLocator;
import com.quaderio.resources.ResourceManager.ResourceFailureAction;
import com.quaderio.resources.ResourceManager.ResourceLocationFilter;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class ResourceManagerTest {
    @Before
    public void startTheGame() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
    }

    /** Resources are loaded on loader threads, as the game's asset loaders do. */
    private static <T> T offMainThread(Callable<T> task) throws Exception {
        // The daemon thread cannot keep the JVM alive if a load hangs past the timeout.
        final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            final Thread thread = new Thread(r, "loader");
            thread.setDaemon(true);
            return thread;
        });
        try {
            // get throws TimeoutException after ten seconds, so a stuck load fails the test
            // instead of blocking it. A failure inside the task arrives wrapped in an
            // ExecutionException.
            return executor.submit(task).get(10, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts a task that is still running, and the executor is never
            // reused.
            executor.shutdownNow();
        }
    }

    @Test
    public void aListedLoadingImageIsReadFromTheScreenWidthFolder() throws Exception {
        // A 480 pixel wide screen uses the 420 assets; the downloader does not manage the file, so
        // the copy shipped inside the app is read.
        final AbstractResourceProvider provider = offMainThread(() -> App.getResourceManager()
                .loadWithAction("ui/loading/travel.png", ResourceLocationFilter.ANY, ResourceFailureAction.DEFAULT));

        // On the 480dp-wide configuration, the request without a folder resolves to the "420/"
        // path.
        assertEquals("420/ui/loading/travel.png", provider.getPath());
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("420/ui/loading/travel.png")) {
            // Byte equality with the classpath copy shows that the shipped file, not some other
            // copy, was read.
            assertArrayEquals(shipped.readAllBytes(), provider.readBytes());
        }
    }

    @Test
    public void lookupIndexesKnowOnlyTheirListedPathsWithOrWithoutTheirPrefix() throws Exception {
        final Array<ResourceLocator> locators = ResourceManager.createDefaultLocators();
        // The test relies on this order: the width index comes first and the shared index second.
        final ResourceLocator widthIndex = locators.get(0);
        final ResourceLocator sharedIndex = locators.get(1);

        assertTrue(widthIndex.exists("ui/loading/gateLeft.png"));
        // The index matches a listed path both without and with its "420/" prefix.
        assertTrue(widthIndex.exists("420/ui/loading/gateLeft.png"));
        assertEquals("420/ui/loading/gateLeft.png", offMainThread(() -> widthIndex
                .locate("420/ui/loading/gateLeft.png", ResourceFailureAction.DEFAULT)).getPath());
        // A prefix of another width is not matched, even though the rest of the path is listed.
        assertFalse(widthIndex.exists("640/ui/loading/gateLeft.png"));
        // Shipped inside the app but not listed in the index.
        assertFalse(widthIndex.exists("strings/en.txt"));
        // With DEFAULT as the failure action, locate returns null for an unlisted path.
        assertNull(widthIndex.locate("strings/en.txt", ResourceFailureAction.DEFAULT));

        assertTrue(sharedIndex.exists("fonts/bold.ttf"));
        assertFalse(sharedIndex.exists("ui/loading/gateLeft.png"));

        // The lookups are internal locators, and a leading slash names the same path.
        final ResourceManager resources = App.getResourceManager();
        // The index lookups count as internal, so the EXTERNAL filter finds nothing even for a
        // listed path.
        assertFalse(resources.existsIn("ui/loading/gateRight.png", ResourceLocationFilter.EXTERNAL));
        assertTrue(resources.existsIn("/ui/loading/gateGrass.png", ResourceLocationFilter.INTERNAL));
    }

    @Test
    public void withLocalFilesTheFileManagerServesTheLocalCopy() throws Exception {
        // The local file holds text unlike the shipped image, so reading "local copy" proves the
        // local file was served.
        Gdx.files.local("420/ui/loading/gateBackground.png").writeString("local copy", false);
        // useLocalFiles is a static flag that every test shares. The finally block resets it so
        // later tests read the shipped copies again.
        FileManager.useLocalFiles = true;
        try {
            final AbstractResourceProvider provider = offMainThread(() -> App.getResourceManager()
                    .loadWithAction("ui/loading/gateBackground.png", ResourceLocationFilter.INTERNAL, ResourceFailureAction.DEFAULT));

            assertEquals("local copy", provider.readString());
        } finally {
            FileManager.useLocalFiles = false;
        }
    }
}
