/*
 * Platform interface for GameCircle. It covers support and readiness checks, sign-in, refresh,
 * player lookup, unlocking an achievement and fetching all achievements, with results returned
 * through small listener interfaces. Ready and not-ready events are nested here, and
 * GameCircleManager listens for both. UnavailableGameCircleApi reports unsupported and
 * unavailable, ignores refresh and dispose, and throws UnsupportedOperationException from every
 * other call. Callers therefore check isSupported or isAvailable first, as GameCircleManager does.
 */
package com.quaderio;

import java.util.Map;

/**
 * Access to the GameCircle services of the device.
 */
public interface GameCircleApi extends Resettable {

    /**
     * GameCircleManager reloads the player on the ready event and clears its player ID on the
     * not-ready event.
     */
    public class GameCircleReadyEvent extends Event { }
    public class GameCircleNotReadyEvent extends Event { }

    /**
     * Receives the result of a sign-in.
     */
    public interface ReadyListener {
        void onFailure();

        void onSuccess();
    }

    interface PlayerListener {
        /**
         * Receives the player's ID and alias.
         */
        void onSuccess(PlayerInfo playerInfo);

        /**
         * An error occurred.
         */
        void onFailure();
    }

    /**
     * Immutable pair returned by getPlayer. GameCircleManager takes its player ID from
     * gameCircleId and persists alias.
     */
    class PlayerInfo {
        public final String gameCircleId;
        public final String alias;

        public PlayerInfo(final String gamecircleId, final String alias) {
            this.gameCircleId = gamecircleId;
            this.alias = alias;
        }
    }

    /**
     * The success map is keyed by achievement ID. GameCircleManager looks up IDs of the form
     * "<achievementId>_<level>" in it.
     */
    interface AchievementsListener {
        public void onSuccess(Map<String, GameCircleAchievement> map);
        public void onFailure();
    }

    /**
     * unlocked lets GameCircleManager skip achievements the service already reports as unlocked.
     */
    public class GameCircleAchievement {
        public final String achievementId;
        public final boolean unlocked;

        public GameCircleAchievement(final String achievementId, final boolean unlocked) {
            this.achievementId = achievementId;
            this.unlocked = unlocked;
        }

        @Override
        public String toString() {
            // Produces tag-like text such as <GameCircleAchievement id="x" unlocked=true/>, which
            // appears when the manager logs the fetched map.
            return "<GameCircleAchievement id=\"" + achievementId + "\" unlocked=" + unlocked + "/>";
        }
    }

    /**
     * Only failures are reported. A successful unlock produces no callback.
     */
    interface UnlockListener {
        public void onFailure();
    }

    /**
     * Whether the device supports GameCircle
     */
    boolean isSupported();

    /**
     * Whether GameCircle is ready for use
     */
    boolean isAvailable();

    /**
     * Signs in to GameCircle
     */
    void signIn(ReadyListener listener);

    /**
     * Refreshes the sign-in state
     */
    void refresh();

    /**
     * Requests the player's ID and alias
     */
    void getPlayer(boolean forceRefresh, PlayerListener listener);

    /**
     * Unlocks an achievement
     */
    void unlockAchievement(String achievementId, UnlockListener listener);

    /**
     * Fetches all achievements, keyed by ID
     */
    void getAchievements(AchievementsListener listener);

    /**
     * An unavailable GameCircleApi
     */
    public class UnavailableGameCircleApi implements GameCircleApi {
        /**
         * Nothing to release.
         */
        @Override
        public void dispose() {
        }

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public void signIn(ReadyListener callback) {
            // Not supported here. The calling code must check isSupported or isAvailable before
            // signIn, getPlayer, unlockAchievement or getAchievements.
            throw new UnsupportedOperationException();
        }

        @Override
        public void refresh() {
        }

        @Override
        public void getPlayer(final boolean forceRefresh, final PlayerListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void unlockAchievement(final String achievementId, final UnlockListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getAchievements(final AchievementsListener listener) {
            throw new UnsupportedOperationException();
        }
    }
}
