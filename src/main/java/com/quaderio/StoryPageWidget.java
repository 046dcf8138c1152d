/*
 * Draws one story page as a stacked avatar made of a ring, a masked profile picture and an
 * overlay, plus an optional featured badge and the profile name. A played page gets the inactive
 * ring and the replay overlay. An unplayed page gets the active ring and an overlay tinted with
 * the page's ring color. A tap runs the listener and then redraws the widget.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.ArtAssets;
import com.quaderio.gen.Strings;
import com.quaderio.story.Story;
import com.quaderio.ui.util.WidgetUtils;

public class StoryPageWidget extends LayoutTable {

    private final Story.StoryPage page;
    private Task listener;
    private Color ringColor;
    private boolean played;

    public static void registerAssets(AssetBundle assets) {
        // The mask path must match the one that rebuild passes to StoryMaskImage.
        assets.add(TextureAtlasAsset.class, "stories.atlas", new AtlasLoaders.AtlasLoader());
        assets.add(Texture.class, "ui/stories/mask.png", new TextureLoader());
    }

    public StoryPageWidget(int index, Story.StoryPage page, boolean played) {
        this.page = page;
        this.played = played;
        // Colors cycle through the Affinity values by index, so index n and index n plus the
        // number of values share a color.
        ringColor = Affinity.fromValue(index % Affinity.values().length).getColor();

        rebuild();
        a((Actor.a) () -> {
            Task.Util.run(listener);
            // played is only set in the constructor, so this redraw keeps the same ring and
            // overlay.
            rebuild();
        });
    }

    @Override
    public void rebuild() {
        clear();

        final Story.StoryProfile profile = page.getProfile();
        final Actor ringIcon = (played ? ArtAssets.stories.INACTIVE_RING : ArtAssets.stories.ACTIVE_RING).create();
        // A missing profile or image leaves a blank actor in the stack, and a missing profile also
        // leaves the name empty.
        final Actor profileImage = (profile != null && profile.getImage() != null) ? new StoryMaskImage(App.getInstance(), profile.getImage(), "ui/stories/mask.png", null) : new Actor();
        final Actor overlayIcon = (played) ? ArtAssets.stories.REPLAY.create() : ArtAssets.stories.ACTIVE_OVERLAY.create(ringColor);
        final LayoutTable badge = buildBadge();

        addRow(new Actor[]{new Stack() {
            {
                add(ringIcon);
                add(profileImage);
                add(overlayIcon);
                // The stack is 106 by 106 and sits in a row 127 high, and the name below is held
                // to a width of 100.
                setSize(106, 106);
            }
        }, badge}).height(127).expand();

        add(new Label(profile != null ? profile.getName() : "", Style.LABEL_25, TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).width(100);
    }

    void setListener(Task listener) {
        this.listener = listener;
    }

    private LayoutTable buildBadge() {
        return new LayoutTable() {
            {
                // Pages that are not featured get an empty table, which keeps the badge slot in
                // the row.
                if (page.isFeatured()) {
                    add(WidgetUtils.wrapWithSize(new LayoutTable() {
                        {
                            final NinePatchDrawable background = new NinePatchDrawable(ArtAssets.ui.ROUNDED_EDGE_RECTANGLE.createNinePatch());
                            background.a(Style.BADGE_BACKGROUND);
                            setBackground(background);
                            add(new Label(Strings.STORY_BADGE, Style.createBoldLabelStyle(19, Style.BLACK)));
                        }
                    }, 80, 28)).center().fill();
                }
            }
        };
    }
}
