/*
 * Page that shows a back button, a SongCarousel of the given songs and a PageIndicator with
 * songs.size pages, then binds the indicator to the carousel. load registers profile assets for
 * the back arrow and SongCard assets for the carousel pages.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class SongCarouselPage extends BaseLayout {
    private Array<FeaturedSong> songs;
    private SongCarousel carousel;
    private Button back;

    private PageIndicator indicator;

    public SongCarouselPage(App app, Array<FeaturedSong> songs) {
        super(app);
        // songs must be non-null; its size sets how many pages the indicator has.
        this.songs = Preconditions.checkNotNull(songs);
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.addAll(A.profile.assets());
        SongCard.loadAssets(bundle);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        body.e(back = new Button() {
            {
                e(A.profile.ARROW_LEFT.image());
                e(new Label(Strings.back, Style.createLabelStyle(39, Style.WHITE))).n(18);
            }

            @Override
            protected void a(ButtonState state) {
                // super.a runs first, then s().a is 0.3 while DOWN and 1 in every other state.
                super.a(state);

                s().a = state == ButtonState.DOWN ? .3f : 1;
            }
        }).d().t().a(22, 37, 0, 0).v();
        body.e(carousel = new SongCarousel(app, songs)).c().f().a(40, 0, 10, 0).v();
        body.e(indicator = new PageIndicator(songs.size, Style.WHITE, Style.CHARCOAL)).m(10);
        // attachIndicator uses the carousel's track, which SongCarousel.buildLayout assigns.
        carousel.attachIndicator(indicator);
    }
}
