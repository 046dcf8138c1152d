/*
 * Names the pages the Play Home Screen can show, each tied to a fixed lower-case value that
 * toString returns and fromValue maps back to the constant. Each page supplies a title, a
 * description, an icon looked up by the constant's name, and a preview built from the user's
 * managers. createPreview uses the custom image from the PlayHomeModel page config when there is
 * one. Otherwise it picks a default per page from zone, arena or level progress, and it falls back
 * to the icon when nothing is found.
 */
package com.quaderio.home;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.AlbumDiscBuilder;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.App;
import com.quaderio.ArenaManager;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.LevelProgressConfig;
import com.quaderio.PlayHomeModel;
import com.quaderio.Preconditions;
import com.quaderio.RemoteImage;
import com.quaderio.ZoneProgressConfig;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.world.common.SongInfo;
import com.quaderio.world.map.zones.ZoneManager;

import java.io.Serializable;

/**
 * Page values representing the header the user has selected on the Play Home Screen.
 */
public enum PlayHomePage implements Serializable {
    @AnnotatedDataObject.EnumValue(value = "album")
    ALBUM("album"),

    @AnnotatedDataObject.EnumValue(value = "events")
    EVENTS("events"),

    @AnnotatedDataObject.EnumValue(value = "arena")
    ARENA("arena"),

    @AnnotatedDataObject.EnumValue(value = "story")
    STORY("story"),

    @AnnotatedDataObject.EnumValue(value = "levels")
    LEVELS("levels");

    private final String value;

    /**
     * Scans the constants in order and compares each one's toString; e.g. "arena" returns ARENA.
     * The match is case-sensitive, so "Arena" or null ends in IllegalArgumentException.
     */
    public static PlayHomePage fromValue(String value) {
        for (PlayHomePage page : values()) {
            if (page.toString().equals(value)) {
                return page;
            }
        }

        throw new IllegalArgumentException(String.format("Unrecognized page value: %s", value));
    }

    private PlayHomePage(final String value) {
        this.value = Preconditions.checkNotNull(value);
    }

    public Actor createIcon() {
        // The lookup uses the constant's name, e.g. "ALBUM", not the lower-case value, and the
        // image is scaled to fit.
        ImageWidget icon = A.playHome.valueOf(name()).createImage();
        icon.setScaling(Scaling.fit);
        return icon;
    }

    public String getDescription() {
        switch (this) {
            case ALBUM:
                return Strings.cyK;
            case ARENA:
                return Strings.UL;
            case EVENTS:
                return Strings.aib;
            case STORY:
                return Strings.aDk;
            case LEVELS:
                return Strings.cHL;
            default:
                // Each of the five constants has a case, so this runs only if a constant is added
                // without a description.
                throw new IllegalStateException(String.format("No description defined for page %s", this));
        }
    }

    /**
     * Constructs an Actor representing a preview of the page, based on the user's configuration.
     *
     * @param app The user's App context
     */
    public Actor createPreview(final App app) {
        PlayHomeModel playHomeModel = Preconditions.checkNotNull(app).findManager(PlayHomeModel.class);
        PlayHomeModel.BackgroundConfig pageConfig = playHomeModel.getPageConfig(this);
        // Stays null when no default image can be found, which selects the icon fallback at the
        // end.
        ImageWidget preview = null;

        // If the page config has a custom image, use it.
        if (pageConfig.image != null) {
            preview = new RemoteImage(pageConfig.image, true);
        }
        // Else, we'll try to pick a default image for the page.
        else {
            RemoteImage remoteImage;
            ZoneManager zoneManager = app.findManager(ZoneManager.class);

            // EVENTS has no case, so without a custom image it always gets the icon.
            switch (this) {
                case ARENA:
                    ArenaManager arenaManager = app.findManager(ArenaManager.class);
                    remoteImage = null;
                    if (arenaManager.getStages() != null && arenaManager.getStages().size() > 0) {
                        // Uses the stage at the index from the player's stats; a null or empty
                        // stage list leaves no image.
                        remoteImage = new RemoteImage(arenaManager.getStages().get(arenaManager.getStats().getStage()).getImage(), true);
                    }
                    preview = remoteImage;
                    break;
                case ALBUM:
                    // In any zone state but NOT_STARTED, returns a table with the current zone's
                    // album image, 330 wide, and skips the fit scaling below.
                    if (zoneManager.getZoneState() != ZoneManager.ZoneState.NOT_STARTED) {
                        return new LayoutTable() {
                            {
                                //display the current zone image
                                add(new RemoteImage(zoneManager.getCurrentZone().getImageAlbum(), false)).width(330f).pad(Value.a(0.06f));

                            }
                        };
                    }
                    break;
                case STORY:
                    ZoneProgressConfig zoneConfig = app.findManager(ZoneProgressConfig.class);
                    String url = null;
                    // Needs both a current zone id and a zone that the zone manager finds for it;
                    // otherwise the page gets the icon.
                    if (zoneConfig.getCurrentZone() != null && zoneManager.getZone(zoneConfig.getCurrentZone()) != null) {
                        url = zoneManager.getZone(zoneConfig.getCurrentZone()).getImageFull();
                    }
                    remoteImage = null;
                    if (url != null) {
                        remoteImage = new RemoteImage(url, false);
                    }
                    preview = remoteImage;
                    break;
                case LEVELS:
                    LevelProgressConfig progressConfig = app.findManager(LevelProgressConfig.class);
                    if (progressConfig.getQuest() != null) {
                        // With a quest in progress, returns a disc of size 320 titled with the
                        // quest song's url, which also skips the fit scaling.
                        return new AlbumDiscBuilder(app).setTitle(SongInfo.fromSong(progressConfig.getQuest().getSong()).url).setSize(320f).build();
                    }
                    break;
            }
        }

        // Only the custom image, arena and story previews reach this point, because the album and
        // levels previews return earlier.
        if (preview != null) {
            preview.setScaling(Scaling.fit);
            return preview;
        } else {
            return createIcon();
        }
    }

    public String getTitle() {
        switch (this) {

            case ALBUM:
                return Strings.cuQ;
            case ARENA:
                return Strings.Uz;
            case EVENTS:
                return Strings.cKQ;
            case STORY:
                return Strings.aDj;
            case LEVELS:
                return Strings.cHK;
            default:
                throw new IllegalStateException(String.format("No title defined for page %s", this));
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
