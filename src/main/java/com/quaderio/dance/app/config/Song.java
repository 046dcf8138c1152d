/*
 * Turns song data held in nested GdxMap objects into Song values and compares them field by field.
 * fromMaps passes each array element to fromMap under the key song, and fromMap optionally
 * descends by objectName before reading every field, rescaling durations below 1000 and giving
 * absent links and playlist ids empty collections. equals and hashCode use the same fields,
 * leaving out only the transient achievements. SongDifficulty maps difficulty strings and numeric
 * levels to constants and supplies each one's color and localized label.
 */
package com.quaderio.dance.app.config;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Achievements;
import com.quaderio.AppConfig;
import com.quaderio.SerializedName;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.Affinity;
import com.quaderio.gen.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Song implements Serializable {

    private Affinity affinity;
    private String url;
    private String artist;
    private String audioUrl;
    private String backgroundUrl;
    private String chartData;
    private String chartUrl;

    private long crc32;

    private long duration;
    private SongDifficulty level;
    private long likes;
    private List<SongLink> links;
    private int maxCombo;
    private String name;
    private ObjectMap<String, Object> playlistIds;
    private List<RatingOption> ratingOptions;
    private String sha256;
    private String trackId;
    private String chartId;

    private boolean isShuffle;
    /**
     * Transient, so Java serialization skips it and a deserialized Song holds null here; it is
     * also outside equals and hashCode.
     */
    private transient Achievements achievements;

    /**
     * Each element goes to fromMap paired with the key song through ObjectMap.a, and objectName is
     * also song, so fromMap looks up the same key it was paired under.
     */
    public static Array<Song> fromMaps(Array<GdxMap<String, Object>> in) {
        return in.a(s -> fromMap(ObjectMap.a(new Object[]{"song", s}), "song"));
    }

    public static Song fromMap(final GdxMap<String, Object> map, final String objectName) {
        GdxMap<String, Object> local = map;

        // A null or empty objectName reads fields from map itself; otherwise every field below
        // comes from local.g(objectName).
        if (objectName != null && objectName.length() > 0) {
            local = local.g(objectName);
        }

        final Song ret = new Song();
        ret.likes = local.f("likes");
        ret.trackId = local.i("track_id");
        ret.chartId = local.i("chart_id");
        ret.artist = local.i("artist");
        ret.name = local.i("name");
        // fromType lower-cases the value before matching, so any case of easy, normal, hard or
        // expert works; any other string throws and no Song is returned.
        ret.level = SongDifficulty.fromType(local.i("difficulty"));
        ret.duration = local.f("duration");
        // Durations under 1000 are logged without failing, zero and non-zero with different
        // messages, then recomputed; if local.d("duration") yields 180.0 the result is 180.0 *
        // 1000 - 100 = 179900, while values of 1000 and above are kept as read.
        if (ret.duration < 1000) {
            if (ret.duration == 0) {
                AppUtils.logNonFatal(new RuntimeException("Song time is zero, exists? " + local.a("duration")));
            } else {
                AppUtils.logNonFatal(new RuntimeException("Song times are being sent as seconds, what are you doing, value=" + ret.duration));
            }
            // The value is read as seconds and converted to milliseconds
            ret.duration = (long) (local.d("duration") * 1000 - 100);
        }
        ret.audioUrl = local.i("track_url");
        ret.chartUrl = local.i("chart_url");
        ret.chartData = local.i("chart_data");
        // When local.a("crc32") is false crc32 stays 0; otherwise the value is parsed with
        // Long.valueOf, which throws NumberFormatException on text that is not a decimal long.
        ret.crc32 = local.a("crc32") ? Long.valueOf(local.i("crc32")) : 0L;
        ret.sha256 = local.i("sha256");
        ret.maxCombo = local.e("max_combo");
        ret.affinity = Affinity.fromId(local.i("affinity"));
        ret.url = local.i("url");
        // links is never null after fromMap: it is an unmodifiable list, empty when
        // local.a("links") is false, and adding to it throws UnsupportedOperationException.
        final List<SongLink> localLinks = new ArrayList<>();
        if (local.a("links")) {
            for (GdxMap<String, Object> in : local.h("links")) {
                localLinks.add(SongLink.fromMap(in));
            }
        }
        ret.links = Collections.unmodifiableList(localLinks);

        // Falls back to a new empty ObjectMap, so playlistIds is not null either.
        ret.playlistIds = local.a("playlist_ids") ? local.g("playlist_ids") : new ObjectMap<>();

        // Unlike links, ratingOptions stays null when this check fails; in equals and hashCode a
        // null only matches another null and hashes to 0.
        if (local.a("rating_options")) {
            final List<RatingOption> ratingOptionsLocal = new ArrayList<>();
            for (GdxMap<String, Object> map1 : local.h("rating_options")) {
                ratingOptionsLocal.add(RatingOption.fromMap(map1));
            }
            ret.ratingOptions = Collections.unmodifiableList(ratingOptionsLocal);
        }

        ret.backgroundUrl = local.i("background_url");
        ret.isShuffle = local.c("shuffle");
        ret.achievements = Achievements.load(local);

        return ret;
    }

    /**
     * Compares the same fields hashCode uses, so equal songs hash alike; getClass is compared
     * rather than instanceof, so a subclass instance never equals a plain Song.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Song song = (Song) o;

        if (crc32 != song.crc32) return false;
        if (duration != song.duration) return false;
        if (likes != song.likes) return false;
        if (maxCombo != song.maxCombo) return false;
        if (affinity != song.affinity) return false;
        if (artist != null ? !artist.equals(song.artist) : song.artist != null) {
            return false;
        }
        if (name != null ? !name.equals(song.name) : song.name != null) return false;
        if (audioUrl != null ? !audioUrl.equals(song.audioUrl) : song.audioUrl != null) {
            return false;
        }
        if (chartUrl != null ? !chartUrl.equals(song.chartUrl) : song.chartUrl != null) {
            return false;
        }
        if (chartData != null ? !chartData.equals(song.chartData) : song.chartData != null) {
            return false;
        }
        if (level != song.level) return false;
        if (links != null ? !links.equals(song.links) : song.links != null) return false;
        if (playlistIds != null ? !playlistIds.equals(song.playlistIds) : song.playlistIds != null) {
            return false;
        }
        if (ratingOptions != null ? !ratingOptions.equals(song.ratingOptions) : song.ratingOptions != null) {
            return false;
        }
        if (sha256 != null ? !sha256.equals(song.sha256) : song.sha256 != null) {
            return false;
        }
        if (trackId != null ? !trackId.equals(song.trackId) : song.trackId != null) {
            return false;
        }
        if (chartId != null ? !chartId.equals(song.chartId) : song.chartId != null) {
            return false;
        }
        if (url != null ? !url.equals(song.url) : song.url != null) return false;
        if (backgroundUrl != null ? !backgroundUrl.equals(song.backgroundUrl) : song.backgroundUrl != null) {
            return false;
        }
        return isShuffle != song.isShuffle ? false : true;
    }

    /** The song's achievements; empty when the song map has none. */
    public Achievements getAchievements() {
        return achievements;
    }

    public Affinity getAffinity() {
        return affinity;
    }

    public String getUrl() {
        return url;
    }

    public String getArtist() {
        return artist;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getChartData() {
        return chartData;
    }

    public String getChartId() {
        return chartId;
    }

    public String getChartUrl() {
        return chartUrl;
    }

    @Deprecated
    public long getCrc32() {
        return crc32;
    }

    public SongDifficulty getLevel() {
        return level;
    }

    /**
     * In milliseconds: values of 1000 or more are stored as read, smaller ones were rescaled by
     * fromMap.
     */
    public long getDuration() {
        return duration;
    }

    public List<SongLink> getLinks() {
        return links;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public String getName() {
        // With AppConfig.isTest set, the chart id is returned in place of the name.
        return (AppConfig.isTest) ? chartId : name;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in this Song.
     */
    public ObjectMap<String, Object> getPlaylistIds() {
        return playlistIds;
    }

    public String getSha256() {
        return sha256;
    }

    public String getTrackId() {
        return trackId;
    }

    @Override
    public int hashCode() {
        int result = affinity != null ? affinity.hashCode() : 0;
        result = 31 * result + (artist != null ? artist.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (audioUrl != null ? audioUrl.hashCode() : 0);
        result = 31 * result + (chartUrl != null ? chartUrl.hashCode() : 0);
        result = 31 * result + (chartData != null ? chartData.hashCode() : 0);
        // Each long is folded by XOR of its upper and lower 32 bits: crc32 = 4294967297 (2^32 + 1)
        // gives 4294967297 ^ 1 = 4294967296, which casts to int 0.
        result = 31 * result + (int) (crc32 ^ (crc32 >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (int) (likes ^ (likes >>> 32));
        result = 31 * result + (links != null ? links.hashCode() : 0);
        result = 31 * result + maxCombo;
        result = 31 * result + (playlistIds != null ? playlistIds.hashCode() : 0);
        result = 31 * result + (ratingOptions != null ? ratingOptions.hashCode() : 0);
        result = 31 * result + (sha256 != null ? sha256.hashCode() : 0);
        result = 31 * result + (trackId != null ? trackId.hashCode() : 0);
        result = 31 * result + (chartId != null ? chartId.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (backgroundUrl != null ? backgroundUrl.hashCode() : 0);
        result = 31 * result + (isShuffle ? 1231 : 1237);
        return result;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    /**
     * The level numbers order easy 0, normal 1, hard 2, expert 3, which differs from declaration
     * order, so ordinal() does not equal level.
     */
    public enum SongDifficulty {
        @SerializedName(value = "easy") EASY ("easy", 0),
        @SerializedName(value = "hard") HARD("hard", 2),
        @SerializedName(value = "normal") NORMAL("normal", 1),
        /**
         * PRO carries the type string expert, so fromType("expert") and fromLevel(3) both return
         * PRO.
         */
        @SerializedName(value = "expert") PRO("expert", 3);

        public String type;
        public int level;

        /**
         * Scans the constants for a matching level; anything outside 0 to 3 throws
         * IllegalArgumentException.
         */
        public static SongDifficulty fromLevel(int level) {
            for (SongDifficulty diff : SongDifficulty.values()) {
                if (diff.level == level) {
                    return diff;
                }
            }
            throw new IllegalArgumentException("BROKEN SERVERRRRR " + level);
        }

        public static SongDifficulty fromType(String type) {
            for (SongDifficulty diff : SongDifficulty.values()) {
                // compareTo returning 0 means the lower-cased input equals the type exactly; a
                // null input throws NullPointerException from toLowerCase.
                if (diff.type.compareTo(type.toLowerCase()) == 0) {
                    return diff;
                }
            }
            throw new IllegalArgumentException("BROKEN SERVERRRRR " + type);
        }

        SongDifficulty(String type, int level) {
            this.type = type;
            this.level = level;
        }

        public Color getColor() {
            // EASY takes its color from Style.GREEN_NEON and the others pass a six-digit hex
            // string to Color.a; all four constants have a case, so default is not reached.
            switch (this) {
                case EASY:
                    return Style.GREEN_NEON;
                case HARD:
                    return Color.a("fe4e00");
                case PRO:
                    return Color.a("ff0084");
                case NORMAL:
                    return Color.a("ffc936");
                default:
                    throw new IllegalArgumentException("BROKEN SERVERRRRR");
            }
        }

        public String getColoredName() {
            // Produces {#color|NAME}, where color is the string form of getColor() and NAME is the
            // localized type upper-cased.
            return String.format("{#%s|%s}", getColor(), Strings.localize(type).toUpperCase());
        }

        public String getLocalizedName() {
            return Strings.localize(type);
        }
    }
}
