package com.quaderio;

import com.amazon.ags.api.AmazonGamesStatus;

/**
 * Told when the games service becomes ready or stops being ready.
 */
public interface GamesServiceCallback {
    void onServiceNotReady(AmazonGamesStatus status);

    void onServiceReady(AchievementsContext client);
}
