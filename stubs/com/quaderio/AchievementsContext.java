// Stands in for the Amazon GameCircle games client: the service never connects, so the game stays signed out.
package com.quaderio;

import android.app.Activity;

import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;

import java.util.EnumSet;

public class AchievementsContext {
    private AchievementsContext() {
    }

    /** Reports at once that the service is not ready; no client is ever handed out. */
    public static void initialize(Activity activity, GamesServiceCallback callback, EnumSet<AmazonGamesFeature> features) {
        if (callback != null) {
            callback.onServiceNotReady(AmazonGamesStatus.SERVICE_DISCONNECTED);
        }
    }

    public static void release() {
    }

    public static void shutdown() {
    }

    /** No achievements client, as the service never connects. */
    public static AchievementsService c() {
        return null;
    }

    public AchievementsService getAchievements() {
        return null;
    }

    public LeaderboardsService getLeaderboards() {
        return null;
    }

    public AchievementsHandler getAchievementsHandler() {
        return null;
    }
}
