package com.quaderio.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.LeagueManager;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.ThemeStyle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class StageScreenUtilityBarTest {
    public static class PlainScreen extends StageScreen {
        @Override
        public void initContent() {
        }

        /** Builds the screen as the downloader hook does, and returns the bar, or null when there is none. */
        Actor buildBar() {
            create();
            onEvent(App.getRenderContext());
            rootTable.validate();
            final Actor first = rootTable.getChildren().get(0);
            return first == header ? null : first;
        }
    }

    @ScreenAnnotations.w
    public static class DownloaderLikeScreen extends PlainScreen {
    }

    // The currency utilities need the skin, which this build does not ship; LEAGUE stays empty while leagues are off.
    @ScreenAnnotations.InsertUtility(utilities = UtilityType.LEAGUE)
    public static class BarScreen extends PlainScreen {
    }

    @ScreenAnnotations.InsertUtility(utilities = UtilityType.LEAGUE, fullscreen = true)
    public static class FullscreenBarScreen extends PlainScreen {
    }

    @ScreenAnnotations.InsertUtility(showBar = false)
    public static class NoBarScreen extends PlainScreen {
    }

    @Before
    public void startGame() {
        Robolectric.buildActivity(AndroidActivity.class).setup();
        // The league system as the started game registers it (leagues off), and the bar theme that the
        // first screen with a skin sets.
        App.putObject(new LeagueManager(App.getInstance()));
        UtilityBar.AppTheme.DARK.style = new ThemeStyle(null, Color.BLACK, false);
    }

    @After
    public void clearTheme() {
        UtilityBar.AppTheme.DARK.style = null;
    }

    @Test
    public void aScreenShowsOrHidesTheUtilityBarByItsAnnotations() {
        final Actor bar = new BarScreen().buildBar();
        assertNotNull(bar);
        assertEquals(52, bar.getHeight(), 0);

        assertNull(new DownloaderLikeScreen().buildBar());
    }

    @Test
    public void showBarFullscreenAndTheScreenSlidFromDecideTheBar() {
        assertNull(new NoBarScreen().buildBar());
        assertEquals(78, new FullscreenBarScreen().buildBar().getHeight(), 0);

        // A screen pushed sliding in from another takes the bar state of that screen.
        final PlainScreen fromDownloader = new PlainScreen();
        final PlainScreen fromPlain = new PlainScreen();
        App.getStageManager().push(null, fromDownloader, new SlideInFromScreenTransition(new DownloaderLikeScreen(), Direction.LEFT));
        App.getStageManager().push(null, fromPlain, new SlideInFromScreenTransition(new PlainScreen(), Direction.LEFT));
        assertTrue(fromDownloader.isUtilityHidden());
        assertFalse(fromPlain.isUtilityHidden());
        assertNull(fromDownloader.buildBar());
    }
}
