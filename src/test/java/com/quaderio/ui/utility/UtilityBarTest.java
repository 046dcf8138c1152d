/*
 * Tests that UtilityBar places a layout's left, center and right items in one line and rebuilds on
 * a refresh event, and checks how many columns the registry's default and dynamic layouts count.
 * Before each test, setup starts the Android activity under Robolectric, registers a LeagueManager
 * and sets the DARK theme's style. After each test, teardown clears that style again. Both tests
 * read the shared App instance, so they depend on this setup order.
 */
package com.quaderio.ui.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ActorProvider;
import com.quaderio.AndroidActivity;
import com.quaderio.App;
import com.quaderio.Group;
import com.quaderio.LeagueManager;
import com.quaderio.ThemeStyle;
import com.quaderio.UtilityBarLayout;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class UtilityBarTest {
    /**
     * Runs before every test, so each test starts from a freshly set-up activity and a new league
     * manager.
     */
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
        // DARK is an enum constant, so its style field is static state; without this reset the
        // style set in startGame would carry into the next test class.
        UtilityBar.AppTheme.DARK.style = null;
    }

    /**
     * Returns an array holding one provider, and that provider ignores the theme it gets and
     * always returns the same actor.
     */
    private static Array<ActorProvider> items(final Actor actor) {
        return Array.a(new ActorProvider[]{theme -> actor});
    }

    @Test
    public void theBarShowsTheLayoutsItemsLeftCenterAndRight() {
        final Actor left = new Actor(), center = new Actor(), right = new Actor();
        // A one-element array, so the anonymous layout below can count its getLeftActors calls.
        // Each build of the bar makes one call.
        final int[] builds = {0};
        final UtilityBar bar = new UtilityBar(App.getInstance());
        // setLayout builds the bar once, which brings builds to 1 before the assertions below run.
        bar.setLayout(new UtilityBarLayout() {
            @Override
            public Array<ActorProvider> getLeftActors() {
                builds[0]++;
                return items(left);
            }

            @Override
            public Array<ActorProvider> getCenterActors() {
                return items(center);
            }

            @Override
            public Array<ActorProvider> getRightActors() {
                return items(right);
            }

            @Override
            public int getStartColumn() {
                return 0;
            }

            @Override
            public int getColumnSpan() {
                // Start column 0 and span 3 cover the three sides filled below.
                return 3;
            }
        });

        assertTrue(left.isDescendantOf(bar.getActor()));
        // Each item sits in its own row table; the three follow each other in one line.
        final Group line = left.getParent().getParent();
        assertSame(line, center.getParent().getParent());
        assertSame(line, right.getParent().getParent());
        // The left row's position in the line, from which the center and right rows must follow at
        // the next two positions.
        final int leftAt = line.getChildren().b(left.getParent(), true);
        assertEquals(leftAt + 1, line.getChildren().b(center.getParent(), true));
        assertEquals(leftAt + 2, line.getChildren().b(right.getParent(), true));

        // A refresh rebuilds the bar from its layout.
        App.getInstance().getEvents().post(new UtilityBar.RefreshEvent());
        // The count is 2: one build from setLayout and one from the posted RefreshEvent. A refresh
        // that did not rebuild would leave it at 1.
        assertEquals(2, builds[0]);
    }

    @Test
    public void utilityProvidersPlaceAndCountOnlyEligibleUtilities() {
        // The app's default bar: FREE, LIVES and PREMIUM, all three shown.
        assertEquals(3, ((UtilityBarLayout) App.getRegistry().get("utility.bar.layout.default")).getColumnSpan());

        // Empty and ineligible slots (LEAGUE while leagues are off) are not counted and give empty rows.
        final UtilityBarLayout dynamic = App.getRegistry().get("utility.bar.layout.dynamic", Array.with(null, UtilityType.LEAGUE, UtilityType.FREE));
        // Of the three slots (null, LEAGUE, FREE), only FREE counts, so the span is 1.
        assertEquals(1, dynamic.getColumnSpan());
        final UtilityBarLayout league = App.getRegistry().get("utility.bar.layout.dynamic", Array.with(UtilityType.LEAGUE));
        // A layout with only LEAGUE counts zero columns, and all three side lists come back with
        // size 0 rather than null.
        assertEquals(0, league.getColumnSpan());
        assertEquals(0, league.getRightActors().size);
        assertEquals(0, league.getLeftActors().size);
        assertEquals(0, league.getCenterActors().size);
    }
}
