/*
 * Turns a raw map into versus-match end-game data: a list of participants plus showStats, crew and
 * size flags. A static block registers JSON readers that map string ids to
 * RaceCompletePlayerAnimation, RaceCompleteRewardAnimation and Song.SongDifficulty values. That
 * block runs before fromMap's body, because fromMap belongs to this class. fromMap reads the
 * top-level fields and then rebuilds participants one map at a time. getLocalParticipant then
 * picks out the entry whose name matches the current user's login.
 */
package com.quaderio.dance.app.endgame.layout;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.dance.app.config.Song;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.user.User;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class EndGamePVPData implements Serializable {
    public Array<PVPParticipant> participants;
    public boolean showStats;
    public boolean crew;
    public int size;

    public enum RaceCompletePlayerAnimation {
        COME_ON_AND_SLAM("slam"),
        FADE("fade"),
        NONE("none");

        public final String id;

        /**
         * Null stays null. Both "slam" and "come_on_and_slam" give COME_ON_AND_SLAM, and any
         * unrecognized id, such as "spin", falls through to NONE instead of throwing.
         */
        public static RaceCompletePlayerAnimation fromId(String id) {
            if (id == null) {
                return null;
            }

            switch (id) {
                case "slam":
                case "come_on_and_slam":
                    return COME_ON_AND_SLAM;

                case "fade":
                    return FADE;

                case "none":
                default:
                    return NONE;
            }
        }

        private RaceCompletePlayerAnimation(String id) {
            this.id = id;
        }
    }

    public enum RaceCompleteRewardAnimation {
        CAGE("cage"),
        COME_ON_AND_SLAM("slam"),
        STANDARD("standard");

        public final String id;

        /**
         * Follows the same pattern as the player animation: null returns null, the two slam
         * spellings share one constant, and unknown ids default to STANDARD.
         */
        public static RaceCompleteRewardAnimation fromId(String id) {
            if (id == null) {
                return null;
            }

            switch (id) {
                case "slam":
                case "come_on_and_slam":
                    return COME_ON_AND_SLAM;

                case "cage":
                    return CAGE;

                case "standard":
                default:
                    return STANDARD;
            }
        }

        private RaceCompleteRewardAnimation(String id) {
            this.id = id;
        }
    }

    static {
        // Each reader casts the incoming value to String before looking it up, so a non-string
        // value for these types throws ClassCastException rather than falling back to a default.
        Json.register(RaceCompletePlayerAnimation.class, new GdxJson.b() {
            @Override
            public Object c(GdxJson json, Object jsonData, Class type) {
                return read(json, jsonData, type);
            }

            public RaceCompletePlayerAnimation read(GdxJson json, Object jsonData, Class type) {
                return RaceCompletePlayerAnimation.fromId((String) jsonData);
            }
        });
        Json.register(RaceCompleteRewardAnimation.class, new GdxJson.b() {
            @Override
            public Object c(GdxJson json, Object jsonData, Class type) {
                return read(json, jsonData, type);
            }

            public RaceCompleteRewardAnimation read(GdxJson json, Object jsonData, Class type) {
                return RaceCompleteRewardAnimation.fromId((String) jsonData);
            }
        });
        Json.register(Song.SongDifficulty.class, new GdxJson.b() {
            @Override
            public Object c(GdxJson json, Object jsonData, Class type) {
                return read(json, jsonData, type);
            }

            public Song.SongDifficulty read(GdxJson json, Object jsonData, Class type) {
                return Song.SongDifficulty.fromType((String) jsonData);
            }
        });
    }

    public static EndGamePVPData fromMap(GdxMap<String, Object> data) {
        EndGamePVPData result = new Json().fromObject(EndGamePVPData.class, data);
        // Replaces whatever the first pass put into participants, so the list holds exactly one
        // PVPParticipant per map taken from data.h("participants"), in that order.
        result.participants = new Array<>();

        for (GdxMap<String, Object> map : data.h("participants")) {
            PVPParticipant participant = new Json().fromObject(PVPParticipant.class, map);
            result.participants.a(participant);
        }

        return result;
    }

    /**
     * Returns the first participant for which isLocalPlayer is true. With no match, including when
     * no user is logged in, it throws an IllegalStateException with no message.
     */
    public PVPParticipant getLocalParticipant() throws IllegalStateException {
        for (PVPParticipant participant : participants) {
            if (participant.isLocalPlayer()) {
                return participant;
            }
        }

        throw new IllegalStateException();
    }

    public static class PVPParticipant implements Serializable {
        public boolean winner;
        public String name;
        public boolean failed;
        public ServerInventory inventory;
        public String image;
        public String accuracy;
        public long score;
        public String messagingId;
        public long winnings;
        public int combos;
        public int maxCombos;
        public String highlight;
        public Reward reward;
        public String difficulty;
        private int rank;
        private int prevRank;
        public Array<ObjectMap<String, Object>> team;
        private int deltaVp;
        private int vp;

        public int getDeltaVp() {
            return deltaVp;
        }

        public int getVp() {
            return vp;
        }

        public int getRank() {
            return rank;
        }

        /**
         * Plain difference of the two ranks: rank 3 with prevRank 5 gives -2, and equal ranks give
         * 0.
         */
        public int getRankChange() {
            return rank - prevRank;
        }

        /**
         * Adds map.e(property) for every entry of team, starting from 0, so an empty team returns
         * 0.
         */
        public int sumTeamStat(String property) {
            int result = 0;
            for (ObjectMap<String, Object> map : team) {
                result += map.e(property);
            }
            return result;
        }

        /**
         * A rank of 0 or below counts as unranked.
         */
        public boolean isRanked() {
            return rank > 0;
        }

        public boolean isLocalPlayer() {
            User user = App.getModules().getCurrentUser();
            if (user != null) {
                // Compares the logged-in user's login with this participant's name; a null user
                // returns false.
                return user.getLogin().equals(name);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Rank 2, name "p1" and score 1500 print as "2-p1 (S:1500)".
            return String.format("%d-%s (S:%d)", rank, name, score);
        }

        /**
         * Creates a minimal user representing this participant.
         */
        public User toUser() {
            // Only messagingId, name and inventory carry over; score, rank, reward and the other
            // match fields are left out.
            User u = new User(messagingId);
            u.setLogin(name);
            u.setInventory(inventory);
            return u;
        }
    }
}
