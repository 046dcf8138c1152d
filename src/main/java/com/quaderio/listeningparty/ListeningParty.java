package com.quaderio.listeningparty;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.SongInfo;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

/**
 * Information about a listening party
 */
public class ListeningParty extends AnnotatedDataObject<Object> {
    /** The id of the listening party */
    @AnnotatedDataObject.SerializedField(name = "party_id")
    private String partyId;

    /** The name of the party */
    @AnnotatedDataObject.SerializedField(name = "name")
    private String name;

    /** The URL of the art for the party */
    @AnnotatedDataObject.SerializedField(name = "art")
    private String artUrl;

    /** The presence of the player in the party */
    @AnnotatedDataObject.SerializedField(name = "presence")
    private int presence;

    /** The offset into the current song the party is at */
    @AnnotatedDataObject.SerializedField(name = "offset")
    private int offset;

    /** The information about the next song */
    @AnnotatedDataObject.SerializedField(name = "next_song")
    private SongInfo nextSong;

    /** Whether the party has finished */
    @AnnotatedDataObject.SerializedField(name = "finished")
    private boolean finished;

    /** The information about the current song */
    @AnnotatedDataObject.SerializedField(name = "song_info")
    private SongInfo songInfo;

    /**
     * Identifies the current play; when it changes, the reward and cached key of the previous play
     * are dropped.
     */
    @AnnotatedDataObject.SerializedField(name = "play_uuid")
    private String playUuid;

    @AnnotatedDataObject.SerializedField(name = "next_play_uuid")
    private String nextPlayUuid;

    private ResultState resultState = ResultState.NONE;

    private TimeUtils.Countdown countdown;

    /** Have we refreshed this party yet? */
    private boolean refreshed;
    /** The reward of the current play */
    private Reward reward;
    private String cachedKey;
    /** Whether or not we display the results of the last song */
    private boolean showResult;

    @Override
    public void updateFromMap(GdxMap<String, Object> map) {
        String previousPlayUuid = playUuid;
        super.updateFromMap(map);
        refreshed = false;
        // Without a next song, count down to 20 seconds before the current song ends
        countdown = new TimeUtils.Countdown(nextSong == null ? songInfo.getSong().getDuration() - offset - 20 : 0.0F);
        // Throws if the update leaves playUuid null.
        if (!playUuid.equals(previousPlayUuid)) {
            reward = null;
            cachedKey = null;
        }
        // A result stays shown only while the party is finished; it never turns on here.
        showResult = showResult && finished;
        // Within 5 seconds of the song's end with a next song queued, results are flagged for
        // display; nothing here resets this back to NONE.
        if (nextSong != null && songInfo.getSong().getDuration() - offset <= 5) {
            resultState = ResultState.DISPLAY;
        }
    }

    public enum ResultState {
        NONE,
        DISPLAY
    }
}
