/*
 * Keeps three GameCircle values in step: the device's current player ID, the ID the server has
 * associated (from user data), and the player alias persisted under the "gamecircle" prefs
 * namespace. The constructor subscribes to logout, user-data, ready, not-ready and achievement
 * events on the app event bus, and dispose unregisters them all. isAssociated holds only while the
 * server ID equals the device ID. updateAchievements depends on that and proceeds in stages: it
 * fetches the GameCircle achievement map once, requests the user's achievements if they are
 * unknown, then unlocks every completed level that GameCircle has not yet unlocked. associate
 * sends the current player ID to the server and posts a completion or failure event.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.achievements.Achievement;
import com.quaderio.achievements.AchievementAPI;
import com.quaderio.api.StatusCode;
import com.quaderio.connect.amazon.api.GameCircleAssociateRequest;
import com.quaderio.connect.common.AssociationResult;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIResponse;

import java.util.Map;

/**
 * Synchronizes and manages all state related to {@link GameCircleApi}.
 */
public class GameCircleManager implements Resettable {

    /**
     * The same namespace names both the BundleManager and its backing NamedStorage.
     */
    private static final Prefs.PrefsNamespace prefsKey = new Prefs.PrefsNamespace("gamecircle");
    private static final Log log = new Log("GameCircleManager", true, true, true);

    private BundleManager prefs;

    /** Gets the Alias name associated with the GC account */
    private String alias;

    /** The GameCircle ID the server has associated with the user, if any */
    private String associatedId;

    /** Current GameCircle player ID */
    private String gameCircleId;

    /**
     * Null until an AchievementsEvent arrives, and reset to null on logout through clearState.
     */
    private Array<Achievement> achievements;
    /**
     * Fetched from GameCircle once and kept for good. clearState leaves it alone, and it stays
     * null after a failed fetch, so the next sync tries again.
     */
    private Map<String, GameCircleApi.GameCircleAchievement> gameCircleAchievements;

    public GameCircleManager() {
        prefs = new BundleManager(prefsKey, new NamedStorage(prefsKey.name, new ObjectSerializer()));
        // The alias is read from prefs at startup, so getAlias has a value before any player
        // refresh completes.
        alias = prefs.getString("alias");
        App.getEventBus().register(this, DanceData.class, logoutListener());
        App.getEventBus().register(this, UserDataChangedEvent.class, associatedListener());
        App.getEventBus().register(this, GameCircleApi.GameCircleReadyEvent.class, readyListener());
        App.getEventBus().register(this, GameCircleApi.GameCircleNotReadyEvent.class, notReadyListener());
        // Each new achievement list from the API is stored and triggers a full sync.
        App.getEventBus().register(this, AchievementAPI.AchievementsEvent.class, r -> {
            achievements = r.achievements;
            updateAchievements();
        });
    }

    /**
     * Begins the association process of the active GC account with the primary profile on the server. Once complete, an {@link AssociationResult.CompleteEvent}
     * or a failure event is posted.
     */
    public void associate() {
        // Record it until we validate it
        final String id = gameCircleId;
        // Throws when no player ID is known, for example before updatePlayerId has succeeded or
        // after a not-ready event.
        if (id == null) {
            throw new NullPointerException("gameCircleId");
        }

        GameCircleAssociator.associate(id, new ApiClient.ApiListener<GameCircleAssociateRequest, APIResponse>() {

            @Override
            public void onResponse(GameCircleAssociateRequest request, APIResponse response) {
                // Only a SUCCESS status records the association. Any other status becomes a
                // Failure event, with its code mapped through AssociationResult.fromValue.
                if (response.statusCode == StatusCode.SUCCESS.value) {
                    associatedId = id;
                    App.getEventBus().post(new AssociationResult.CompleteEvent());
                } else {
                    App.getEventBus().post(new AssociationResult.Failure(AssociationResult.fromValue(response.statusCode), response.error, request));
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onFailure(GameCircleAssociateRequest request, String errorResult, int statusCode) {
                // Transport failures post the same Failure event as a non-success response, so
                // listeners handle both the same way.
                App.getEventBus().post(new AssociationResult.Failure(AssociationResult.fromValue(statusCode), errorResult, request));
            }
        });

    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    /**
     * Returns the currently associated alias {@link String}.
     */
    public String getAlias() {
        // The alias is served only while associated, even though a stale alias may still be held
        // from prefs.
        if (!isAssociated()) {
            throw new IllegalStateException("No alias available, not associated");
        }
        return alias;
    }

    /**
     * The alias is flushed immediately so the next launch's constructor reads the latest value.
     */
    private void updateAlias(final GameCircleApi.PlayerInfo info) {
        alias = info.alias;
        prefs.put("alias", (Object) alias);
        prefs.flush();
    }

    /**
     * Returns the current GameCircle player ID, or null if unknown.
     */
    public String getGameCircleId() {
        return gameCircleId;
    }

    /**
     * GC is associated if the associated ID matches the current GC ID
     */
    public boolean isAssociated() {
        // Example: a server value of "abc" with a device ID of "abc" gives true, while a device ID
        // of null (after a not-ready event or a failed lookup) gives false.
        if (associatedId == null) {
            return false;
        }

        return associatedId.equals(gameCircleId);
    }

    /**
     * Clear the state associated with a user, this must be called when the user is logged out of the game.
     */
    public void clearState() {
        // Only user-specific state is cleared. The device player ID, the alias and the GameCircle
        // achievement map remain.
        associatedId = null;
        achievements = null;
    }

    /**
     * Requests the current player and calls back when done.
     */
    public void updatePlayerId(final Task callback) {
        log.traceCall("updateGameCirclePlayerId");

        GameCircleApi gc = App.getOs().getGameCircle();
        // When GameCircle is unsupported, the player ID is cleared and the callback still runs, so
        // a null callback or an unsupported platform never blocks the caller.
        if (!gc.isSupported()) {
            log.verbose(" -> GameCircleOS is not available");
            gameCircleId = null;
            if (callback != null) {
                callback.execute();
            }
            return;
        }

        // forceRefresh is false. Success and failure both run the optional callback after updating
        // gameCircleId.
        gc.getPlayer(false, new GameCircleApi.PlayerListener() {
            @Override
            public void onSuccess(final GameCircleApi.PlayerInfo info) {
                gameCircleId = info.gameCircleId;
                updateAlias(info);
                log.verbose("Updating player succeeded, gameCircleId=" + gameCircleId);
                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onFailure() {
                // A failed lookup clears the ID, which makes isAssociated false until a later
                // lookup succeeds.
                gameCircleId = null;
                log.verbose("Updating player failed, gameCircleId=null");
                if (callback != null) {
                    callback.execute();
                }
            }
        });

    }

    /**
     * Clears the player ID when GameCircle is not ready
     */
    private EventListener<GameCircleApi.GameCircleNotReadyEvent> notReadyListener() {
        return event -> {
            log.verbose("onGameCircleNotReady");
            gameCircleId = null;
        };
    }
    
    private EventListener<GameCircleApi.GameCircleReadyEvent> readyListener() {
        return event -> {
            log.verbose("onGameCircleReady, updating");
            updatePlayerId(null);
        };
    }

    private EventListener<UserDataChangedEvent> associatedListener() {
        return event -> {
            // The server's association is replaced on every user-data event, and the player is
            // re-read so the comparison in isAssociated uses the current device ID.
            associatedId = event.data.map.getString("gamecircle_id");
            log.verbose("associatedId=" + associatedId);
            updatePlayerId(null);
        };
    }

    private EventListener<DanceData> logoutListener() {
        return event -> {
            log.verbose("Logged out");
            clearState();
        };
    }

    /**
     * Only unlock the achievement once
     */
    private void unlockAchievement(GameCircleApi gc, final String achievementId) {
        // A null ID is ignored.
        if (achievementId == null) {
            return;
        }

        // The map is non-null here because updateAchievements calls this only after that stage has
        // passed. IDs missing from the map are only logged.
        GameCircleApi.GameCircleAchievement gcAchievement = gameCircleAchievements.get(achievementId);
        if (gcAchievement == null) {
            log.error("No GameCircle achievement id=" + achievementId);
        } else if (!gcAchievement.unlocked) {
            log.verbose("Unlocking id=" + achievementId);
            gc.unlockAchievement(achievementId, new GameCircleApi.UnlockListener() {
                @Override
                public void onFailure() {
                    log.warning("Failed to unlock " + achievementId);
                }
            });
        } else {
            log.verbose("Already GC unlocked id=" + achievementId);
        }
    }

    /**
     * Synchronize all achievements given to us from the API.
     **/
    private void updateAchievements() {
        final GameCircleApi gc = App.getOs().getGameCircle();
        // Synchronisation needs three things in order: GameCircle available, accounts associated,
        // then both achievement sources loaded. Each missing condition simply ends this call.
        if (!gc.isAvailable()) {
            log.verbose("updateAchievements, GC not available");
            return;
        }

        if (!isAssociated()) {
            log.verbose("updateAchievements, but not associated!");
            return;
        }

        log.verbose("updateAchievements, associated");

        // Get the achievements
        if (gameCircleAchievements == null) {
            log.verbose("gameCircleAchievements is not set, fetching");
            // On success the map is stored and this method re-enters itself, this time getting
            // past the fetch stage. On failure nothing is stored.
            gc.getAchievements(new GameCircleApi.AchievementsListener() {
                @Override
                public void onSuccess(final Map<String, GameCircleApi.GameCircleAchievement> map) {
                    assert (map != null);
                    log.verbose("onGetAchievementsComplete, map=" + map);
                    gameCircleAchievements = map;
                    updateAchievements();
                }

                @Override
                public void onFailure() {
                    log.verbose("onGetAchievementsFailed");
                }
            });
            return;
        }

        if (achievements == null) {
            log.verbose("Cannot update, do not know User achievements");
            // Requests the user's achievements. The constructor's AchievementsEvent listener
            // reruns this sync when they arrive.
            AchievementAPI.request(App.getModules().getUser().userId);
            return;
        }

        log.verbose("Synchronizing achievements, gcas=" + gameCircleAchievements);
        for (Achievement achievement : achievements) {
            // Unlocks one ID per completed level. An achievement "win" with completion 3 unlocks
            // win_0, win_1 and win_2, and a completion of 0 unlocks nothing.
            for (int i = 0; i < achievement.completion; ++i) {
                unlockAchievement(gc, achievement.achievementId + "_" + i);
            }
        }
    }
}
