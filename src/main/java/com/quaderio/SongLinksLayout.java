/*
 * Screen listing a song's external links as buttons in a vertically scrolling table, with a close
 * button below. load queues an icon texture for each of seven link types, and buildContent makes
 * one button per link of those types, skipping others with a logged error. Each button reports
 * clicks as itself plus its link to the listener. disableButtons walks the set of every button
 * built.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.config.SongLink;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SongLinksLayout extends BaseLayout {
    private final List<SongLink> links;
    private LayoutTable linkTable;
    /**
     * Filled as buttons are created in buildContent, so disableButtons affects nothing if called
     * before the content is built.
     */
    private Set<Button> buttons = new HashSet<Button>();
    private Button closeButton;
    private Task.Consumer2<Button, SongLink> listener;

    public SongLinksLayout(List<SongLink> links) {
        this.links = links;
    }

    @Override
    public void load(AssetBundle manager) {
        // These seven textures match the seven type names buildContent accepts; a new link type
        // needs both a texture here and a case there.
        manager.add(Texture.class, "ui/endgame/links/google_music.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/google_play.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/youtube.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/amazon.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/spotify.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/apple_music.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/links/itunes.png", new TextureLoader());
    }

    @Override
    public void buildContent(final LayoutTable top, final LayoutTable content) {
        top.a((Drawable) App.getRouter().call("ui.root.background", true));
        content.a((Drawable) App.getRouter().call("ui.root.background", true));
        content.a(Touchable.childrenOnly);
        linkTable = new LayoutTable() {
            {
                for (final SongLink link : links) {
                    switch (link.getType()) {
                        case "spotify":
                        case "youtube":
                        case "google_music":
                        case "google_play":
                        case "amazon":
                        case "apple_music":
                        case "itunes":
                            break;
                        // An unknown type logs an error and continue skips it, so it gets no
                        // button and no entry in buttons.
                        default:
                            Log.logError("No case for link type: " + link.getType());
                            continue;
                    }

                    e(new Button() {
                        ImageWidget icon;
                        Label label;

                        {
                            // Keep track of created buttons (so they can be disabled)
                            buttons.add(this);
                            // The listener field is read at click time, so setListener may be
                            // called before or after buildContent.
                            a((Actor.a) () -> {
                                Task.Functions.accept(listener, this, link);
                            });
                            am().l(10f);

                            // The icon path is built from the link type, which the switch above
                            // limits to the seven names whose textures load queues.
                            icon = new ImageWidget(SkinAssets.loadDrawable(AssetPaths.UiPaths.EndgamePaths.EndgameLinkPaths.endgameLinkPath(link.getType()) + ".png"), Scaling.none);
                            e(icon).v(110f).v();

                            label = new Label(link.getText(), UiStyles.labelStyle(24, UiStyles.white), NewFontRenderer.Fitting.WRAP);
                            label.setAlign(TextAlign.CENTER);

                            e(label).d().f();
                        }

                        @Override
                        protected void a(ButtonState state) {
                            float a = 1;
                            // CHECKED draws icon and label at half alpha, UP and DOWN at full; any
                            // other state throws IllegalStateException.
                            switch (state) {
                                case UP:
                                case DOWN:
                                    a = 1;
                                    break;
                                case CHECKED:
                                    a = .5f;
                                    break;
                                default:
                                    throw new IllegalStateException();
                            }
                            icon.s().a = a;
                            label.s().a = a;
                        }
                    }).l(20f);
                }
                ae().c().f();
            }
        };

        final ScrollContainer scroll = new ScrollContainer(linkTable);
        scroll.b(false, true);
        content.e(scroll).c().f().v();
        // The close button is kept in closeButton rather than added to buttons, so disableButtons
        // leaves it alone.
        content.e(closeButton = new TextButton(Strings.zk, Style.Buttons.createGrayButton(null, false, false))).d().f().e(98f);
    }

    public void setListener(Task.Consumer2<Button, SongLink> listener) {
        this.listener = listener;
    }

    public void disableButtons() {
        for (Button button : buttons) {
            button.e(false);
        }
    }
}
