/*
 * Shows a carousel of featured songs. Each time the screen becomes active, it sets the current
 * place to the album of the active tournament event, when one is configured. The back key closes
 * the screen.
 */
package com.quaderio.ui.home.tournament.song;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.FeaturedSong;
import com.quaderio.MusicAlbumConfig;
import com.quaderio.Preconditions;
import com.quaderio.SongCarouselPage;
import com.quaderio.WorldEventRegistry;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.settings.PlaceManager;
import com.quaderio.world.events.common.WorldEvent;

/**
 * Wrapper screen for the featured Song Carousel.
 *
 * @see SongCarouselPage
 */
@ScreenAnnotations.Standalone @ScreenAnnotations.Restorable
@ScreenAnnotations.InsertUtility(utilities = {ScreenAnnotations.InsertUtility.UtilityType.ARENA_ENERGY,
        ScreenAnnotations.InsertUtility.UtilityType.PREMIUM})
public class FeaturedSongScreen extends LayoutScreen<SongCarouselPage> {
    // Kept so onActivate can look up the event registry and place manager.
    private final App app;

    public FeaturedSongScreen(App app, Array<FeaturedSong> songs) {
        super(new SongCarouselPage(app, songs));
        this.app = Preconditions.check(app);
    }

    // Left empty; nothing is done on start.
    public void onStart() {
    }

    @Override
    public void onActivate() {
        // The base activation runs first, and the place update then repeats on every activation,
        // not only the first.
        super.onActivate();

        // When there is no active tournament event or no album place, the current place is left
        // as it is.
        final WorldEvent event = app.findManager(WorldEventRegistry.class).getEvent(WorldEvent.Type.TOURNAMENT.getId());
        // Each step may yield null: no tournament event, or an event without a MusicAlbumConfig
        // component.
        final MusicAlbumConfig config = event != null ? event.getComponent(MusicAlbumConfig.class) : null;
        if (config != null && config.getAlbumId() != null) {
            app.findManager(PlaceManager.class).setPlace(config.getAlbumId());
        }
    }

    @ScreenAnnotations.RequiredKeys("back")
    private void onDone() {
        // The back key closes the screen without any other state change.
        close();
    }
}
