/*
 * Assembles the vertical layout for a loading screen: an icon chosen by IconType, then an optional
 * caps label, an optional top actor and an optional bottom actor, stacked in that order. Setters
 * store values and return the builder so calls can be chained, and build reads whatever has been
 * set at that moment. addAssets registers the loading-screen asset group whose icons buildIcon
 * later creates.
 */
package com.quaderio.world.map.ui.widgets.loading;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;

/**
 * Builder for the table shown on a loading screen
 */
public class LoadingWidgetBuilder
{
    public static void addAssets(AssetBundle bundle)
    {
        bundle.add(A.loadingScreen.getAssets());
    }

    // style
    private float iconSize = 90, actorSize = 28, bottomActorSize = 40, labelSize = 21;
    private LabelStyle labelStyle = Style.createCapsLabelStyle(50, Style.WHITE, true);

    // state
    private IconType iconType;
    private Actor topActor;
    private Actor bottomActor;
    private String label;

    public LayoutTable build()
    {
        // The table is filled in an instance initializer of an anonymous subclass, so the
        // builder's fields are read once, at construction; changing the builder afterwards does
        // not alter a table already built. Rows whose source is null are skipped, so a builder
        // with only an icon yields a one-row table.
        return new LayoutTable()
        {
            {
                e(buildIcon()).v(iconSize).v();
                if (label != null)
                {
                    e(new Label(label, labelStyle, NewFontRenderer.Fitting.FIT)).r(labelSize).v();
                }

                if (topActor != null)
                {
                    e(topActor).r(actorSize).d().f().v();
                }

                if (bottomActor != null)
                {
                    e(bottomActor).r(bottomActorSize).d().f().v();
                }
            }
        };
    }

    public enum IconType
    {
        ARENA,
        CREW_RAID,
        INTERACTIVE_ALBUM,
        PLAYLIST,
        RAID
    }

    public LoadingWidgetBuilder setTopActor(Actor topActor)
    {
        this.topActor = topActor;
        return this;
    }

    public LoadingWidgetBuilder setActorSize(float actorSize)
    {
        this.actorSize = actorSize;
        return this;
    }

    /**
     * @param iconType the icon to be set on the loading screen to represent the level that you are loading to.
     */
    public LoadingWidgetBuilder setIconType(IconType iconType)
    {
        this.iconType = iconType;
        return this;
    }

    /**
     * Accepts a LayoutTable but stores it in the Actor field, and build lays it out the same way
     * as the top actor, using bottomActorSize.
     */
    public LoadingWidgetBuilder setBottomActor(LayoutTable bottomActor)
    {
        this.bottomActor = bottomActor;
        return this;
    }

    public LoadingWidgetBuilder setLabel(String label)
    {
        this.label = label;
        return this;
    }

    /**
     * @param labelSize for the label of the table
     */
    public LoadingWidgetBuilder setLabelSize(float labelSize)
    {
        this.labelSize = labelSize;
        return this;
    }

    private ImageWidget buildIcon()
    {
        final ImageWidget icon;
        // Each IconType picks one icon asset, and the asset names do not always mirror the
        // constant: CREW_RAID shows CREW_SONG_ICON and INTERACTIVE_ALBUM shows ACTIVE_ALBUM_ICON.
        switch (iconType)
        {
            case ARENA:
                icon = A.loadingScreen.ARENA_ICON.createImage();
                break;
            case CREW_RAID:
                icon = A.loadingScreen.CREW_SONG_ICON.createImage();
                break;
            case INTERACTIVE_ALBUM:
                icon = A.loadingScreen.ACTIVE_ALBUM_ICON.createImage();
                break;
            case PLAYLIST:
                icon = A.loadingScreen.PLAYLIST_ICON.createImage();
                break;
            case RAID:
                icon = A.loadingScreen.RAID_ICON.createImage();
                break;
            // Reached only by a constant not listed above, which gets an empty ImageWidget instead
            // of an icon.
            default:
                icon = new ImageWidget();
                break;
        }
        return icon;
    }
}
