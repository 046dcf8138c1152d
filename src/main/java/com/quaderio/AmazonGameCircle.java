/*
 * Connects the game's achievement and player-profile calls to an Amazon Games service context and
 * delivers every outcome to the caller through a listener. initialize() registers pause and resume
 * handlers on the app event bus, then posts resume(), which starts the service. The service later
 * calls onServiceReady or onServiceNotReady, which set or clear the shared context and available
 * flag. Each public call first goes through checkReady(), which needs initialized, available and a
 * non-null context all at once; if any is missing it shows an alert and the listener gets its
 * failure or completion callback instead.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import android.app.Activity;
import android.os.Handler;

import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.platform.AndroidOS;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the achievements service to GameCircleApi. Every listener call is delivered
 * asynchronously, either through Gdx.app.postRunnable when the service is not ready or through
 * ThreadUtils.runOnMainThread once a result arrives, so a listener never runs inside the call that
 * registered it.
 */
public class AmazonGameCircle implements GameCircleApi, GamesServiceCallback {
    /**
     * Assigned only in the static block below.
     */
    private static final boolean assertionsOff;
    /**
     * Set by onServiceReady and cleared by onServiceNotReady; pause() and dispose() leave it
     * unchanged.
     */
    private boolean available;
    /**
     * Non-null only between onServiceReady and the next onServiceNotReady, pause() or dispose();
     * every service call reads it through checkReady() first.
     */
    private AchievementsContext context;
    /**
     * Set by resume() before the service starts, so it becomes true before a context exists;
     * cleared by pause() and dispose().
     */
    private boolean initialized;
    private final Log log;
    private final AndroidOS os;
    private final Activity activity;
    private final Handler handler;

    static {
        assertionsOff = true;
    }

    /**
     * Copies the service's achievement map into a new map of GameCircleAchievement values with the
     * same keys, then hands it to listener.onSuccess on the main thread; any error result or an
     * unready service goes to listener.onFailure.
     */
    @Override
    public void getAchievements(final AchievementsListener listener) {
        if (!this.checkReady()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        } else {
            this.log.info("getAchievements", new Object[0]);
            this.context.getAchievementsClient().getAchievements().setCallback(new ResultCallback<AchievementsResult>() {
                @Override
                public void onComplete(AchievementsResult result) {
                    if (result.isError()) {
                        AmazonGameCircle.this.log.verbose("getAchievements onComplete failed " + result);
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                        return;
                    }
                    // The result's map is read only inside this callback; the values handed to the
                    // listener are new objects, so the listener never receives AchievementData
                    // instances.
                    Map<String, AchievementData> map = result.getAchievementsMap();
                    final Map<String, GameCircleAchievement> achievements = new HashMap<>();
                    for (Map.Entry<String, AchievementData> entry : map.entrySet()) {
                        AchievementData data = entry.getValue();
                        achievements.put(entry.getKey(), new GameCircleAchievement(data.isUnlocked(), data.getProgress()));
                    }
                    AmazonGameCircle.this.log.verbose("getAchievements successful; " + achievements);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(achievements);
                        }
                    });
                }
            });
        }
    }

    /**
     * The show flag allows one recovery attempt: a failed lookup with show=true opens the service
     * UI, and if that UI reports success the lookup runs again with show=false. Because the second
     * attempt passes false, a second failure goes straight to onFailure and cannot reopen the UI.
     * For example, getLocalPlayer(true, l) fails, then showGameCircle succeeds, then
     * getLocalPlayer(false, l) fails, and l.onFailure runs once.
     */
    @Override
    public void getLocalPlayer(final boolean show, final PlayerListener listener) {
        if (!assertionsOff && listener == null) {
            throw new AssertionError();
        } else if (!this.checkReady()) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        } else {
            this.log.verbose("client#getProfilesClient#getLocalPlayerProfile show=" + show);
            this.context.getProfilesClient().getLocalPlayerProfile().setCallback(new ResultCallback<PlayerResult>() {
                @Override
                public void onComplete(PlayerResult result) {
                    if (result.isError()) {
                        if (show) {
                            AmazonGameCircle.this.log.verbose("getLocalPlayer failed, showing login");
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // showGameCircle is called with a non-null listener here, so
                                    // its failure path always reaches this call's PlayerListener.
                                    AmazonGameCircle.this.showGameCircle(new ReadyListener() {
                                        @Override
                                        public void onSuccess() {
                                            AmazonGameCircle.this.log.verbose("Show completed, trying to fetch again");
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The retry is posted again instead of called
                                                    // directly, so it starts after the UI callback has
                                                    // returned.
                                                    AmazonGameCircle.this.getLocalPlayer(false, listener);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure() {
                                            AmazonGameCircle.this.log.verbose("Show failed too, invoking PlayerListener fail");
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onFailure();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            AmazonGameCircle.this.log.verbose("AmazonGameCircle getLocalPlayer failed " + result);
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                        }
                        return;
                    }
                    // Alias and player id are read on the result thread and captured as finals for
                    // the main-thread runnable below.
                    PlayerData playerData = result.getPlayer();
                    final String alias = playerData.getAlias();
                    final String playerId = playerData.getPlayerId();
                    AmazonGameCircle.this.log.verbose("Local player found, playerId=" + playerId + " alias=" + alias);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(new PlayerInfo(playerId, alias));
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isAvailable() {
        return this.available;
    }

    @Override
    public boolean isReady() {
        this.log.verbose("Available=" + this.available + " Initialized=" + this.initialized + "client != null? " + (this.context != null));
        // All three conditions must hold; isAvailable() alone can be true while the context is
        // still null after pause().
        return this.available && this.initialized && this.context != null;
    }

    @Override
    public void onServiceNotReady(AmazonGamesStatus status) {
        // The initialized flag is left as it is, so a later resume() returns early; initialize on
        // the context runs again only after pause() resets the flag.
        this.available = false;
        this.context = null;
        this.log.error("onServiceNotReady " + status);
        App.getEventBus().post(GameCircleNotReadyEvent.class);
    }

    @Override
    public void onServiceReady(AchievementsContext client) {
        // The context is stored before the ready event is posted, so subscribers to
        // GameCircleReadyEvent see isReady() return true as long as initialized is still set.
        this.context = client;
        this.available = true;
        this.log.verbose("AmazonGamesClient is ready");
        App.getEventBus().post(GameCircleReadyEvent.class);
    }

    /**
     * A null listener is allowed; the UI is still shown, but no outcome is reported.
     */
    @Override
    public void showGameCircle(final ReadyListener listener) {
        if (this.checkReady()) {
            this.log.verbose("client#showGameCircle");
            this.context.showGameCircle(new Object[0]).setCallback(new ResultCallback<ShowResult>() {
                @Override
                public void onComplete(ShowResult result) {
                    if (result.isError()) {
                        AmazonGameCircle.this.log.verbose("AmazonGameCircle show failed " + result);
                        if (listener != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                            return;
                        }
                        return;
                    }
                    AmazonGameCircle.this.log.verbose("AmazonGameCircle show complete");
                    if (listener != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }
                }
            });
        } else if (listener != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }

    @Override
    public void initialize() {
        // Lifecycle handlers are registered before the first resume is posted, so a pause arriving
        // during startup is queued behind it on the same handler.
        registerLifecycle();
        // Startup is posted rather than run inline, so the context arrives later through
        // onServiceReady and calls made right after initialize() fail checkReady().
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AmazonGameCircle.this.resume();
            }
        });
    }

    /**
     * The listener has only onComplete, so it is called after success, after an error result and
     * when the service is not ready; the caller cannot tell these cases apart.
     */
    @Override
    public void unlockAchievement(final String achievementId, final UnlockListener listener) {
        this.log.info("unlockAchievement", achievementId);
        if (!assertionsOff && achievementId == null) {
            throw new AssertionError();
        } else if (!this.checkReady()) {
            if (listener != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        } else {
            // Progress 100 unlocks the achievement
            this.context.getAchievementsClient().updateProgress(achievementId, 100.0f, new Object[0]).setCallback(new ResultCallback<UnlockResult>() {
                @Override
                public void onComplete(UnlockResult unlockResult) {
                    if (unlockResult.isError()) {
                        AmazonGameCircle.this.log.verbose("unlockAchievement failed id=" + achievementId + " response=" + unlockResult);
                        if (listener != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onComplete();
                                }
                            });
                            return;
                        }
                        return;
                    }
                    AmazonGameCircle.this.log.verbose("unlockAchievement complete id=" + achievementId);
                    if (listener != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: initialized, then available, then context. The first missing
     * condition becomes the message of an IllegalStateException. The exception is caught at once,
     * so checkReady never throws; it logs the message, shows an alert and returns false. For
     * example, before resume() runs, the message is the "not initialized" one.
     */
    private boolean checkReady() {
        try {
            if (!this.initialized) {
                throw new IllegalStateException("AndroidGameCircle is not initialized");
            } else if (!this.available) {
                throw new IllegalStateException("AndroidGameCircle is not yet available");
            } else if (this.context != null) {
                return true;
            } else {
                throw new IllegalStateException("AmazonGamesClient client is missing");
            }
        } catch (Throwable ex) {
            Log.logError("Amazon is not ready! %s", ex.getMessage());
            // Desktop builds show the exception message in the alert; other builds show the
            // generic error string. The alert has no follow-up task.
            this.os.showAlert(Strings.serviceUnavailableTitle, AppConfig.isDesktop ? ex.getMessage() : Strings.genericErrorMessage, (Task) null);
            return false;
        }
    }

    /**
     * Releases the native context and clears context but leaves available untouched. isReady and
     * checkReady fail until onServiceReady supplies a new context.
     */
    private void pause() {
        // Only the first pause after a resume releases the context; repeated pauses only log.
        if (this.initialized) {
            this.initialized = false;
            this.log.verbose("Releasing on pause()");
            AchievementsContext.release();
            this.context = null;
            return;
        }
        this.log.info("pause() when not initialized");
    }

    private void resume() {
        this.log.verbose("Initializing from resume()");
        if (this.initialized) {
            this.log.info("resume() when already initialized");
            return;
        }
        // The flag is set before the service starts, so a second resume queued on the handler
        // before onServiceReady arrives does not start the service twice.
        this.initialized = true;
        AchievementsContext.initialize(this.activity, this, EnumSet.of(AmazonGamesFeature.Achievements));
    }

    private void registerLifecycle() {
        // Both lifecycle events are moved onto this object's handler, so pause() and resume() run
        // one at a time, in posting order, on the thread that built this object.
        App.getEventBus().register(this, App.PauseEvent.class, new EventListener<App.PauseEvent>() {
            @Override
            public void onEvent(App.PauseEvent event) {
                AmazonGameCircle.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AmazonGameCircle.this.pause();
                    }
                });
            }
        });
        App.getEventBus().register(this, App.ResumeEvent.class, new EventListener<App.ResumeEvent>() {
            @Override
            public void onEvent(App.ResumeEvent event) {
                AmazonGameCircle.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AmazonGameCircle.this.resume();
                    }
                });
            }
        });
    }

    @Override
    public void dispose() {
        // shutdown is used here instead of the release used by pause(), and only when the service
        // was started.
        if (this.initialized) {
            AchievementsContext.shutdown();
            this.context = null;
            this.initialized = false;
        }
        // Unregistering runs whether or not the service was started, so the pause and resume
        // handlers stop after dispose().
        App.getEventBus().unregister(this);
    }

    public AmazonGameCircle(AndroidOS os, Activity activity) {
        this.log = new Log("GameCircle", true, true, true);
        this.os = Preconditions.checkNotNull(os);
        this.activity = activity;
        // A Handler built with no arguments uses the current thread's Looper, so the constructor
        // must run on a thread that has one, and all lifecycle work later runs on that thread.
        this.handler = new Handler();
    }
}
