/*
 * Holds an optional image id and leaderboard string for a participant, filled by fromMap;
 * Participant.getLeaderboardUrl reads the leaderboard value.
 */
package com.quaderio.dance.game.multiplayer.participant;

import com.badlogic.gdx.utils.GdxMap;

import java.io.Serializable;

public class ImageAppearance implements Serializable {
    private String id;
    private String leaderboard;

    public static ImageAppearance fromMap(final GdxMap<String, Object> map) {
        final ImageAppearance appearance = new ImageAppearance();

        // A null map gives an appearance whose two fields stay null rather than failing.
        if (map != null) {
            appearance.id = map.i("id");
            appearance.leaderboard = map.i("leaderboard");
        }

        return appearance;
    }

    public String getLeaderboard() {
        return leaderboard;
    }

}
