/*
 * Every update compares the asset manager's clock with nextCheck and, once that time has passed,
 * samples the audio listener's timing and state and reports them. A report pushes nextCheck
 * forward by resyncInterval. When there is no listener, nothing is reported and nextCheck stays
 * put, so the check repeats on each following update until a listener appears.
 */
package com.quaderio;

/** Periodically logs and tracks the state of the game's audio playback. */
public class AudioSyncMonitor extends GameController<Object> {
    /**
     * Gap between reports, in the units of getCurrentTime: a report at 25000 means the next one
     * waits until after 35000.
     */
    private static final long resyncInterval = 10000L;
    /**
     * Starts at zero, so the first update with a positive clock reports.
     */
    private long nextCheck;

    public AudioSyncMonitor(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
    }

    @Override
    protected void update(float dt) {
        long currentTime = game.getAssetManager().getCurrentTime();
        // Because of the short-circuit, logAudioState only runs once the deadline has passed.
        if (currentTime > nextCheck && logAudioState()) {
            nextCheck = currentTime + resyncInterval;
        }
    }

    /** Logs and tracks the audio state; returns false if there is no audio listener. */
    private boolean logAudioState() {
        if (game.getListener() != null) {
            long currentTime = game.getAssetManager().getCurrentTime();
            long contextTime = game.getElapsedTime();
            long gameTrackTimeZero = game.getListener().getTrackTime(0L);
            long gameTrackTimeCurrent = game.getListener().getTrackTime(currentTime);
            boolean isReady = game.getListener().isReady();
            boolean isPlaying = game.getListener().isPlaying();
            // The verbose log is written on desktop only, but the tracking event below is sent on
            // every platform.
            if (AppConfig.isDesktop) {
                log.verboseFormat("AudioMonitor currentTime=%d contextTime=%d gameTrackTime[0]=%d gameTrackTime[C]=%d ready=%b playing=%b", currentTime, contextTime, gameTrackTimeZero, gameTrackTimeCurrent,
                        isReady, isPlaying);
            }
            Stamina stamina = game.getService(Stamina.class);
            float staminaFloat = stamina.getStamina();
            // Stamina is sent both raw and truncated to int, for example 42.7 and 42.
            TrackingManager.track("minigame,audio,monitor", "currentTime", String.valueOf(currentTime), "contextTime", String.valueOf(contextTime), "gameTrackTimeZero", String.valueOf(gameTrackTimeZero),
                    "gameTrackTimeCurrent", String.valueOf(gameTrackTimeCurrent), "isReady", String.valueOf(isReady), "isPlaying", String.valueOf(isPlaying),
                    "staminaFloat", String.valueOf(staminaFloat), "stamina", String.valueOf((int) staminaFloat));
            return true;
        } else {
            return false;
        }
    }
}
