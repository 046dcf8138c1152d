package com.quaderio.world.utility;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.UtilityBarLayout;
import com.quaderio.UtilityProvider;
import com.quaderio.WorldNavigator;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;
import com.quaderio.ui.utility.UtilityBar;

/**
 * The utility bar shown under the world's content: one item per utility of the current zone, or
 * the default ones. The navigator posts a UtilityEvent when the zone changes, and the bar is then
 * filled again from it.
 */
@ScreenAnnotations.Fadeable(enabled = false)
public class WorldUtilityScreen extends StageScreen {
    public static class Config {
        private final Array<UtilityType> utilities;

        public Config(Array<UtilityType> utilities) {
            this.utilities = Preconditions.checkNotNull(utilities);
        }

        /** The utilities a screen shows when it names none: free, lives and premium. */
        public static Config defaults() {
            return new Config(new Array<>(new UtilityType[]{UtilityType.FREE, UtilityType.LIVES, UtilityType.PREMIUM}));
        }

        public Array<UtilityType> getUtilities() {
            return utilities;
        }
    }

    private final App app;
    private final Config config;
    private UtilityBar utilityBar;

    public WorldUtilityScreen(App app, Config config) {
        this.app = Preconditions.checkNotNull(app);
        this.config = Preconditions.checkNotNull(config);
    }

    @Override
    public void initContent() {
        utilityBar = new UtilityBar(app);
        utilityBar.setLayout(layoutOf(config.getUtilities()));
        // Same fixed 54-unit bar height as the shared utility bar screen.
        contentTable.e(utilityBar.getActor()).c().g().w().e(54);
        app.getEvents().subscribe(this, WorldNavigator.UtilityEvent.class, e -> utilityBar.setLayout(layoutOf(e.utilityTypes)));
    }

    @Override
    public void dispose() {
        app.getEvents().unsubscribe(this);
        if (utilityBar != null) {
            utilityBar.dispose();
        }
        super.dispose();
    }

    /**
     * The bar lies over the world's content, like the shared utility bar screen: a touch that its
     * stage leaves goes on to the screens below (the quest map's nodes), not to the back handler.
     */
    @Override
    public boolean isSuspended() {
        return true;
    }

    /** The bar's rows as the utility provider places the given utilities. */
    private static UtilityBarLayout layoutOf(Array<UtilityType> utilities) {
        // The provider pads the array it is given, so it gets a copy.
        return new UtilityProvider(new Array<>(utilities)) {
            @Override
            public int getColumnSpan() {
                return 3;
            }
        };
    }
}
