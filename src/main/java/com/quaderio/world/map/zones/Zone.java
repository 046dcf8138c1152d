/*
 * Holds one map zone as read from a server map, with annotated fields bound by their serialized
 * keys. readFields also derives a reward countdown and an optional list of display currencies
 * before handing the same map to the superclass. isLocked treats any non-null lock string as
 * locked, ZoneType maps the server's type strings to constants, and ReplayData carries the nested
 * replay text and reward. The class is parameterized on ZoneListener, whose handlers name the same
 * serialized keys.
 */
package com.quaderio.world.map.zones;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.AnnotatedDataObject.EnumValue;
import com.quaderio.AnnotatedDataObject.SerializedField;
import com.quaderio.Preconditions;
import com.quaderio.Converters;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class Zone extends AnnotatedDataObject<ZoneListener> {
    @SerializedField(required = false, name = "id")
    private String id;
    @SerializedField(required = false, name = "title")
    private String title;
    @SerializedField(required = false, name = "image_full")
    private String imageFull;
    @SerializedField(name = "image_album")
    private String imageAlbum;
    @SerializedField(name = "map_url")
    private String mapUrl;
    @SerializedField(name = "description")
    private String description;
    @SerializedField(name = "total_levels")
    private int totalLevels;
    @SerializedField(required = false, name = "type")
    private ZoneType type;
    @SerializedField(name = "progress")
    private float progress;
    @SerializedField(name = "resume_cost")
    private Price resumeCost;
    @SerializedField(name = "skip_cost")
    private Price skipCost;
    @SerializedField(name = "vip")
    private boolean vip;
    @SerializedField(name = "lock")
    private String lock;
    @SerializedField(name = "artist_name")
    private String artistName;
    /**
     * Not a serialized field: it is set only by readFields from "display_currencies", and it is
     * marked transient so Java serialization skips it.
     */
    private transient Array<CurrencyType> displayCurrencies;

    public String getImageAlbum() {
        return imageAlbum;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * Returns the list read from the server when one has been seen; otherwise LIVES and FREE are
     * the fallback.
     */
    public Array<CurrencyType> getDisplayCurrencies() {
        if (displayCurrencies != null) {
            return displayCurrencies;
        }

        return Array.a(CurrencyType.LIVES, CurrencyType.FREE);
    }

    public String getId() {
        return id;
    }

    public String getImageFull() {
        return imageFull;
    }

    public String getLock() {
        return lock;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public float getProgress() {
        return progress;
    }

    @SerializedField(name = "replay_data")
    private ReplayData replayData;

    /**
     * Filled by readFields from "seconds_until_reward_expired"; ZoneManager treats a countdown
     * that is no longer running as an expired zone.
     */
    private TimeUtils.Countdown countdown;

    public ReplayData getReplayData() {
        return replayData;
    }

    public Price getResumeCost() {
        return resumeCost;
    }

    public TimeUtils.Countdown getCountdown() {
        return countdown;
    }

    public Price getSkipCost() {
        return skipCost;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public ZoneType getType() {
        return type;
    }

    /**
     * Any lock value sent by the server means locked; null means unlocked.
     */
    public boolean isLocked() {
        return lock != null;
    }

    public boolean isVip() {
        return vip;
    }

    public static class ReplayData extends AnnotatedDataObject<Object> implements Serializable {
        @SerializedField(name = "replay_text")
        public String replayText;

        @SerializedField(name = "reward")
        public Reward reward;
    }

    public enum ZoneType {
        @EnumValue(value = "playlist") PLAYLIST("playlist"),
        @EnumValue(value = "quest_map") QUEST_MAP("quest_map"),
        @EnumValue(value = "individual_raid") RAID("individual_raid"),
        @EnumValue(value = "crew_raid") CREW_RAID("crew_raid"),
        @EnumValue(value = "arena") ARENA("arena");

        private final String value;

        /**
         * Matches on toString, which is the wire string rather than the constant name:
         * "individual_raid" yields RAID, while "RAID" throws. Unknown or null input throws an
         * IllegalArgumentException carrying the input.
         */
        public static ZoneType fromString(String value) {
            for (ZoneType type : values()) {
                if (type.toString().equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(value);
        }

        /**
         * A null zoneType throws NullPointerException at this switch, and likewise in isNotArena.
         */
        public static boolean isArena(ZoneType zoneType) {
            switch (zoneType) {
                case ARENA:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Reference comparison, so a null zoneType counts as not a playlist; isNonPlaylistZone
         * gives the same result for every input.
         */
        public static boolean isNotPlaylist(ZoneType zoneType) {
            return zoneType != PLAYLIST;
        }

        public static boolean isNonPlaylistZone(ZoneType zoneType) {
            return zoneType != PLAYLIST;
        }

        public static boolean isNotArena(ZoneType zoneType) {
            switch (zoneType) {
                case ARENA:
                    return false;
                default:
                    return true;
            }
        }

        ZoneType(String value) {
            this.value = Preconditions.copy(value);
        }

        /**
         * Returns the server string, which fromString relies on for lookup.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    @Override
    public void readFields(GdxMap<String, Object> fields) {
        // The countdown and display currencies are derived first, so they are in place before
        // super.readFields processes the same map.
        countdown = TimeUtils.Countdown.fromMap(fields, "seconds_until_reward_expired");
        // When this guard fails, displayCurrencies keeps its previous value, so currencies from an
        // earlier read stay in effect. Each id in the list is converted with CurrencyType::fromId.
        if (fields.a("display_currencies")) {
            displayCurrencies = ((ObjectMap) fields).p("display_currencies")
                    .a((Converters.Converter<String, CurrencyType>) CurrencyType::fromId);
        }
        super.readFields(fields);
    }
}
