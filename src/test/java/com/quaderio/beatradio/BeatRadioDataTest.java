/*
 * Tests BeatRadioData.fromMap on server replies given as JSON: a full reply fills each field, and
 * missing keys fall back to defaults.
 */
package com.quaderio.beatradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Test;

public class BeatRadioDataTest {
    @SuppressWarnings("unchecked")
    private static BeatRadioData parse(final String reply) {
        return BeatRadioData.fromMap(new GdxJson().a(ObjectMap.class, reply));
    }

    @Test
    public void serverReplyFillsPlaylistHistoryAndSpotifySession() {
        // Snake-case keys go to camel-case fields; the second track has no album_url or track_urls
        // and still gives its duration.
        final BeatRadioData data = parse("{\"playlist_index\":1,\"playlist_id\":\"pl-7\","
                + "\"playlist\":[{\"title\":\"One\",\"artist\":\"A\",\"duration\":180,\"album_url\":\"http://x/a.png\","
                + "\"track_urls\":{\"spotify\":\"spotify:track:1\"}},{\"title\":\"Two\",\"artist\":\"B\",\"duration\":95}],"
                + "\"recently_played\":[{\"title\":\"Zero\"}],"
                + "\"spotify\":{\"access_token\":\"tok\",\"client_id\":\"cid\",\"is_premium\":true,\"can_stream\":false}}");

        assertEquals(1, data.playlistIndex);
        assertEquals("pl-7", data.playlistId);
        // Both playlist entries are kept, in reply order.
        assertEquals(2, data.playlist.size);
        final BeatRadioInfo first = data.playlist.b(0);
        assertEquals("One", first.title);
        assertEquals("A", first.artist);
        assertEquals(180, first.duration);
        assertEquals("http://x/a.png", first.albumUrl);
        assertEquals("spotify:track:1", first.trackUrls.b("spotify"));
        assertEquals(95, data.playlist.b(1).duration);
        assertEquals("Zero", data.recentlyPlayed.b(0).title);
        // The spotify object becomes its own session with the token, the client id and the two
        // flags.
        assertEquals("tok", data.spotify.accessToken);
        assertEquals("cid", data.spotify.clientId);
        assertTrue(data.spotify.isPremium);
        assertFalse(data.spotify.canStream);
    }

    @Test
    public void missingKeysGiveFirstIndexEmptyListsAndNoSpotify() {
        // A numeric playlist_id comes back as the string "42"; a missing playlist_index gives 0,
        // missing lists give empty ones, and no spotify gives null.
        final BeatRadioData data = parse("{\"playlist_id\":42}");
        assertEquals(0, data.playlistIndex);
        assertEquals("42", data.playlistId);
        assertEquals(0, data.playlist.size);
        assertEquals(0, data.recentlyPlayed.size);
        assertNull(data.spotify);
        // With no map at all the playlist is null rather than empty.
        assertNull(BeatRadioData.fromMap(null).playlist);
    }
}
