/*
 * Builds the body of an event-started announcement: a clipped banner image, an optional title,
 * wrapped text and a row with up to two buttons. The map button requests a place switch when
 * needed and closes the top stage. The gacha button is only created and stored here;
 * AnnouncementPopup attaches its click behaviour after buildContent returns. The banner and its
 * optional second image are both sized to bannerHeight.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.settings.PlaceManager;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

public class EventStartedAnnouncementModule extends GachaAnnouncementModule {
    public EventStartedAnnouncementModule(AnnouncementData.AnnouncementPopupModule module) {
        super(module);
    }

    @Override
    public LayoutTable buildContent() {
        return new LayoutTable() {
            {
                defaults().fillX().fillY();
                // buildImage is declared on this same anonymous table, so its initialiser can call
                // it.
                add(buildImage(data)).fillX().fillY().row();
                if (data.a("title")) {
                    Label titleLabel = new Label(data.i("title"), Fonts.LabelStyles.mediumBoldOrangeLabel, NewFontRenderer.Fitting.WRAP);
                    titleLabel.setAlign(TextAlign.CENTER);
                    add(titleLabel).pad(20, 20, 0, 20).row();
                }
                Label textLabel = new Label(data.i("text"), Fonts.LabelStyles.mediumWhiteLabel, NewFontRenderer.Fitting.WRAP);
                textLabel.setAlign(TextAlign.CENTER);
                add(textLabel).pad(20, 20, 40, 20).row();
                add(new LayoutTable() {
                    {
                        defaults().fillX().expand().pad(0, 10, 0, 10);

                        if (data.a("map_location")) {
                            TextButton mapButton = new TextButton(Strings.goToLocation, Style.Buttons.createGrayButton(null, true, false));
                            add(mapButton).prefWidth(320).padTop(40);
                            mapButton.b(new ClickListener() {
                                @Override
                                public void onClick() {
                                    // A place switch is requested only when map_location differs
                                    // from the current place; the top stage is closed either way,
                                    // so a tap on the current place just dismisses it.
                                    if (!data.b("map_location").equals(App.getManager(PlaceManager.class).getPlace())) {
                                        App.getEventBus().post(PlaceSwitchRequest.forPlace(data.i("map_location")));
                                    }
                                    App.getStageManager().close(App.getStageManager().getTop(), new InstantEvent()).run();
                                }
                            });
                        }
                        if (data.a("gacha")) {
                            // gachaId and gachaButton are set only in this branch and only while
                            // buildContent runs; AnnouncementPopup calls buildContent before
                            // getGachaButton and getGachaId.
                            gachaId = data.i("gacha");
                            add(gachaButton = new TextButton(data.i("gacha_text"), Style.Buttons.createGrayButton(null, true, false))).prefWidth(320).padTop(40);
                        }

                    }
                }).row();
            }

            private Actor buildImage(final GdxMap<String, Object> map) {
                final CoverImage image = new CoverImage(map.i("image_url"), false);
                // The banner here is bannerHeight wide, half the width the base AnnouncementModule
                // gives its link banner.
                image.setDisplaySize(bannerHeight);
                return new ImagePanel(image, map);
            }
        };
    }

    /**
     * Wraps the banner in a clipping table so the stacked images stay inside a cell bannerHeight
     * wide.
     */
    private class ImagePanel extends LayoutTable {
        final CoverImage image;
        final GdxMap<String, Object> map;

        ImagePanel(CoverImage image, GdxMap<String, Object> map) {
            this.image = image;
            this.map = map;

            add(new ImageOverlay()).fillX().fillY().width(bannerHeight);
        }

        private class ImageOverlay extends Stack {
            ImageOverlay() {
                // Clipping is turned on for the enclosing ImagePanel, not for this Stack.
                ImagePanel.this.setClip(true);
                add(image);
                // A second image goes into the same Stack only when map.a("image2_url") holds,
                // with the same display size as the main image.
                if (map.a("image2_url")) {
                    final CoverImage bar = new CoverImage(map.i("image2_url"), false);
                    bar.setDisplaySize(bannerHeight);
                    add(bar);
                }
            }
        }
    }
}
