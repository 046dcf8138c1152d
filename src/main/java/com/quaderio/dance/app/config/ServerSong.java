/*
 * Models a song built from a server map, exposing its fields through read-only Song accessors.
 * fromMap reads each field from the nested "song" entry, converts small durations to milliseconds,
 * gives crc32, links and playlist ids defaults when absent, and resolves difficulty and affinity
 * from their names; fromMaps applies it to a whole array. The SongDifficulty enum maps type
 * strings and numeric levels to constants and supplies each one's display color and label. equals
 * and hashCode cover the same fields, so songs compare by value.
 */
package com.quaderio.dance.app.config;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.dance.app.Affinity;
import com.quaderio.DisplayText;
import com.quaderio.app.ui.Style;
import com.quaderio.Song;
import com.quaderio.SongLink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerSong implements Song {
    /**
     * Constants are declared out of level order (EASY 0, HARD 2, NORMAL 1, PRO 3), so code must
     * rank by level rather than by ordinal() or values() order; PRO's type string is "expert".
     */
    public enum SongDifficulty {
        EASY("easy", 0),
        HARD("hard", 2),
        NORMAL("normal", 1),
        PRO("expert", 3);

        /**
         * Scans values() for a matching level; any level other than 0 to 3 throws
         * IllegalArgumentException rather than returning null.
         */
        public static SongDifficulty fromLevel(int level) {
            for (SongDifficulty d : values()) {
                if (d.level == level) {
                    return d;
                }
            }
            throw new IllegalArgumentException("BROKEN SERVERRRRR " + level);
        }

        /**
         * Matches case-insensitively by lower-casing the input and comparing it with each type,
         * e.g. "Expert" becomes "expert" and yields PRO; an unknown string throws
         * IllegalArgumentException, and a null one throws NullPointerException at toLowerCase.
         */
        public static SongDifficulty fromType(String type) {
            for (SongDifficulty d : values()) {
                if (d.type.compareTo(type.toLowerCase()) == 0) {
                    return d;
                }
            }
            throw new IllegalArgumentException("BROKEN SERVERRRRR " + type);
        }

        /**
         * Public and non-final on a shared enum constant, so any assignment changes what fromLevel
         * matches for every caller.
         */
        public int level;

        /**
         * Lower-case key matched by fromType and passed to DisplayText for the label and type
         * name.
         */
        public String type;

        SongDifficulty(String type, int level) {
            this.type = type;
            this.level = level;
        }

        /**
         * EASY reuses a Style constant, while the other three parse a new Color from hex on each
         * call; the default branch is reached only if a constant is added without a case here.
         */
        public Color getColor() {
            switch (this) {
                case EASY:
                    return Style.GREEN_NEON;
                case HARD:
                    return Color.valueOf("fe4e00");
                case PRO:
                    return Color.valueOf("ff0084");
                case NORMAL:
                    return Color.valueOf("ffc936");
                default:
                    throw new IllegalArgumentException("BROKEN SERVERRRRR");
            }
        }

        /**
         * Wraps the upper-cased display text of type in a {#color|text} markup string, where color
         * is getColor()'s string form.
         */
        public String getLabel() {
            return String.format("{#%s|%s}", getColor(), DisplayText.of(type).toUpperCase());
        }

        public String getTypeName() {
            return DisplayText.of(type);
        }
    }

    /**
     * Hands each element to fromMap together with the key "song" through ObjectMap.a, matching the
     * "song" lookup that fromMap starts with.
     */
    public static Array<ServerSong> fromMaps(Array<GdxMap<String, Object>> array) {
        return array.a(map -> fromMap(ObjectMap.a(new Object[]{"song", map})));
    }

    /**
     * Expects the song fields nested under "song" in the given map; an unknown difficulty throws,
     * while several optional keys fall back to defaults below.
     */
    public static ServerSong fromMap(GdxMap<String, Object> map) {
        GdxMap<String, Object> song = map.g("song");
        ServerSong s = new ServerSong();
        s.likes = song.f("likes");
        s.trackId = song.i("track_id");
        s.chartId = song.i("chart_id");
        s.artist = song.i("artist");
        s.name = song.i("name");
        // If the difficulty string is unknown, this throws before any later field is read, so no
        // partial song is returned.
        s.difficulty = SongDifficulty.fromType(song.i("difficulty"));
        s.duration = song.f("duration");
        // Durations below one second are taken to be sent in seconds and converted to milliseconds
        if (s.duration < 1000) {
            // A zero value and a seconds-style value are reported separately through
            // AppUtils.logException without being thrown, and both still fall through to the
            // conversion below.
            if (s.duration == 0) {
                AppUtils.logException(new RuntimeException("Song time is zero, exists? " + song.a("duration")));
            } else {
                AppUtils.logException(new RuntimeException("Song times are being sent as seconds, what are you doing, value=" + s.duration));
            }
            // Re-reads the raw value, scales it by 1000, subtracts 100 and truncates, e.g. 2.5
            // gives 2500 - 100 = 2400 ms; a raw zero comes out as -100.
            s.duration = (long) (song.d("duration") * 1000 - 100);
        }
        s.trackUrl = song.i("track_url");
        s.chartUrl = song.i("chart_url");
        s.chartData = song.i("chart_data");
        // Falls back to 0 when the check on the "crc32" key fails; otherwise the value goes
        // through Long.valueOf.
        s.crc32 = song.a("crc32") ? Long.valueOf(song.i("crc32")) : 0;
        s.sha256 = song.i("sha256");
        s.maxCombo = song.e("max_combo");
        s.affinity = Affinity.fromName(song.i("affinity"));
        s.url = song.i("url");
        // links is always set, as an unmodifiable list that is empty when there is no "links"
        // entry, so callers need no null check.
        final List<Song.Link> links = new ArrayList<>();
        if (song.a("links")) {
            for (GdxMap<String, Object> m : (Array<GdxMap>) song.h("links")) {
                links.add(SongLink.fromMap(m));
            }
        }
        s.links = Collections.unmodifiableList(links);
        // playlistIds defaults to a new empty ObjectMap, so it too is never null after fromMap.
        s.playlistIds = song.a("playlist_ids") ? song.g("playlist_ids") : new ObjectMap<String, Object>();
        // Unlike links, ratingOptions stays null when there is no "rating_options" entry; equals
        // and hashCode allow for that null.
        if (song.a("rating_options")) {
            final List<Object> ratingOptions = new ArrayList<>();
            for (GdxMap<String, Object> m : (Array<GdxMap>) song.h("rating_options")) {
                ratingOptions.add(RatingOption.fromMap(m));
            }
            s.ratingOptions = Collections.unmodifiableList(ratingOptions);
        }
        s.backgroundUrl = song.i("background_url");
        s.shuffle = song.c("shuffle");
        return s;
    }

    private Affinity affinity;
    private String url;

    private String artist;

    private String trackUrl;

    private String backgroundUrl;

    private String chartData;

    private String chartId;

    private String chartUrl;

    private long crc32;

    /**
     * Milliseconds after fromMap, since values under 1000 are converted there.
     */
    private long duration;

    private SongDifficulty difficulty;

    private long likes;

    private List<Song.Link> links;

    private int maxCombo;

    private ObjectMap<String, Object> playlistIds;

    /**
     * Holds the RatingOption objects built in fromMap, typed as Object; null when the map had no
     * rating options.
     */
    private List<Object> ratingOptions;

    private String sha256;

    private String trackId;

    private String name;

    private boolean shuffle;

    /**
     * Compares the same set of fields that hashCode hashes: primitives by value, enums by identity
     * and other references null-safely with equals. A field added to one method must be added to
     * the other, or equal songs could get different hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass() rather than instanceof, so an instance of a subclass never equals a
        // plain ServerSong.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ServerSong that = (ServerSong) o;
        if (crc32 != that.crc32) {
            return false;
        }
        if (duration != that.duration) {
            return false;
        }
        if (likes != that.likes) {
            return false;
        }
        if (maxCombo != that.maxCombo) {
            return false;
        }
        if (affinity != that.affinity) {
            return false;
        }
        if (artist != null ? !artist.equals(that.artist) : that.artist != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (trackUrl != null ? !trackUrl.equals(that.trackUrl) : that.trackUrl != null) {
            return false;
        }
        if (chartUrl != null ? !chartUrl.equals(that.chartUrl) : that.chartUrl != null) {
            return false;
        }
        if (chartData != null ? !chartData.equals(that.chartData) : that.chartData != null) {
            return false;
        }
        if (difficulty != that.difficulty) {
            return false;
        }
        if (links != null ? !links.equals(that.links) : that.links != null) {
            return false;
        }
        if (playlistIds != null ? !playlistIds.equals(that.playlistIds) : that.playlistIds != null) {
            return false;
        }
        if (ratingOptions != null ? !ratingOptions.equals(that.ratingOptions) : that.ratingOptions != null) {
            return false;
        }
        if (sha256 != null ? !sha256.equals(that.sha256) : that.sha256 != null) {
            return false;
        }
        if (trackId != null ? !trackId.equals(that.trackId) : that.trackId != null) {
            return false;
        }
        if (chartId != null ? !chartId.equals(that.chartId) : that.chartId != null) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        if (backgroundUrl != null ? !backgroundUrl.equals(that.backgroundUrl) : that.backgroundUrl != null) {
            return false;
        }
        if (shuffle != that.shuffle) {
            return false;
        }
        return true;
    }

    @Override
    public Affinity getAffinity() {
        return affinity;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getTrackUrl() {
        return trackUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    @Override
    public String getChartData() {
        return chartData;
    }

    @Override
    public String getChartId() {
        return chartId;
    }

    @Override
    public String getChartUrl() {
        return chartUrl;
    }

    @Override
    public long getCrc32() {
        return crc32;
    }

    @Override
    public SongDifficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public List<Song.Link> getLinks() {
        return links;
    }

    @Override
    public int getMaxCombo() {
        return maxCombo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ObjectMap<String, Object> getPlaylistIds() {
        return playlistIds;
    }

    @Override
    public String getSha256() {
        return sha256;
    }

    @Override
    public String getTrackId() {
        return trackId;
    }

    /**
     * Combines fields with the 31-multiplier scheme; longs are folded as x ^ (x >>> 32) and
     * shuffle as 1231 or 1237, matching Long.hashCode and Boolean.hashCode.
     */
    @Override
    public int hashCode() {
        int result = affinity != null ? affinity.hashCode() : 0;
        result = 31 * result + (artist != null ? artist.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (trackUrl != null ? trackUrl.hashCode() : 0);
        result = 31 * result + (chartUrl != null ? chartUrl.hashCode() : 0);
        result = 31 * result + (chartData != null ? chartData.hashCode() : 0);
        result = 31 * result + (int) (crc32 ^ (crc32 >>> 32));
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        result = 31 * result + (difficulty != null ? difficulty.hashCode() : 0);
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
        result = 31 * result + (shuffle ? 1231 : 1237);
        return result;
    }

    public boolean isShuffle() {
        return shuffle;
    }
}
