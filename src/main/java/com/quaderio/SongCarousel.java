/*
 * Carousel that lays out one SongCard page per FeaturedSong inside a SnapScrollPane, builds that
 * layout the first time T() runs, and binds a PageIndicator to the pane's selection.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class SongCarousel extends LayoutTable {
    private final App appContext;
    private final Array<FeaturedSong> songs;
    private SnapScrollPane track;

    public SongCarousel(App app, Array<FeaturedSong> songs) {
        this.appContext = app;
        this.songs = songs;
    }

    /**
     * track is assigned only in buildLayout, so this needs the layout to be built first.
     */
    public void attachIndicator(PageIndicator indicator) {
        track.bindSelection(indicator);
    }

    @Override
    protected void T() {
        super.T();
        // The null check keeps repeated T() calls from building the pages a second time.
        if (track == null) {
            buildLayout();
        }
    }

    private void buildLayout() {
        a();
        e(track = new SnapScrollPane() {
            {
                for (int i = 0; i < songs.size; i++) {
                    // Pages are added in list order, starting at index 0.
                    addPage(new SongCard(appContext, songs.get(i))).B(580).e().f();
                }
            }
        }).c().f();
    }
}
