/*
 * Drives a per-frame countdown. Each update() turns the countdown's remaining milliseconds, plus
 * the accumulated pause offset, into whole seconds. It calls the listener's onTick when that
 * second count changes and onFinished once when the time reaches zero. Mute and app-pause events
 * pause the ticker, and unmute and app-resume events resume it. The constructor subscribes to
 * those events and registers the ticker with the App; dispose() clears the listener and
 * unsubscribes.
 */
package com.quaderio;

import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class CountdownTicker implements Updatable, Disposable {
    private final App context;
    private TimeUtils.Countdown countdown;
    private CountdownListener listener;
    /**
     * Last second count reported to onTick; it starts at 0, so the first update ticks unless the
     * countdown already has under one second left.
     */
    private long lastSeconds;
    /**
     * Once set, update() does nothing until setCountdown is given a non-null countdown.
     */
    private boolean finished;
    private boolean paused;
    /**
     * Set by onResume and consumed by the next unpaused update(), which folds the pause span into
     * pausedTotal.
     */
    private boolean resumed;
    private long remainingSeconds;
    /**
     * Milliseconds added to the countdown's own remaining time; it is kept across setCountdown
     * calls.
     */
    private long pausedTotal;
    private long pausedAt;

    public interface CountdownListener {
        void onTick(CountdownTicker countdownTicker, TimeUtils.Countdown countdown, long secondsRemaining);

        void onFinished(CountdownTicker countdownTicker, TimeUtils.Countdown countdown);
    }

    public CountdownTicker(App context, TimeUtils.Countdown countdown) {
        this.context = Preconditions.c(context);
        setCountdown(countdown);
        context.getEvents().subscribe(this, BackgroundMusicController.MuteAction.class, event -> onPause());
        context.getEvents().subscribe(this, App.PauseEvent.class, event -> onPause());
        context.getEvents().subscribe(this, BackgroundMusicController.UnmuteAction.class, event -> onResume());
        context.getEvents().subscribe(this, App.ResumeEvent.class, event -> onResume());
        context.registerObject(this);
    }

    @Override
    public void dispose() {
        listener = null;
        context.getEvents().unregister(this);
        context.putObject(this);
    }

    public boolean isFinished() {
        // Reads the countdown's expiry rather than the finished flag, so it can differ from what
        // update() has reported to the listener.
        return countdown == null || countdown.isExpired();
    }

    public void setCountdown(TimeUtils.Countdown countdown) {
        // A null countdown only marks the ticker finished; the previous countdown object stays in
        // the field.
        if (countdown == null) {
            finished = true;
            return;
        }

        this.countdown = countdown;
        finished = false;

        final long remaining = Math.max(0, countdown.remainingMillis() + pausedTotal);
        // The conversion truncates, e.g. 2500 ms remaining gives 2 seconds.
        this.remainingSeconds = Math.max(0, TimeUnit.SECONDS.convert(remaining, TimeUnit.MILLISECONDS));
    }


    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }


    @Override
    public void update(float delta) {
        // While paused, neither ticks nor onFinished fire, even if the deadline passes.
        if (finished || paused) {
            return;
        }

        // The pause and the resume both read the app's start time, so nothing is added: the countdown
        // is a deadline (the tournament's end) and keeps running while paused
        if (resumed) {
            resumed = false;
            pausedTotal += (context.getStartedAt() - pausedAt);
        }

        final long remaining = Math.max(0, countdown.remainingMillis() + pausedTotal);
        boolean tick = false;
        remainingSeconds = Math.max(0, TimeUnit.SECONDS.convert(remaining, TimeUnit.MILLISECONDS));
        // Ticks only when the whole-second value changes, e.g. 2999 ms gives 2 and ticks, then
        // 2400 ms still gives 2 and stays quiet.
        if (lastSeconds != remainingSeconds) {
            lastSeconds = remainingSeconds;
            tick = true;
        }
        if (tick && listener != null) {
            listener.onTick(this, countdown, remainingSeconds);
        }
        // finished is set before onFinished is called, so later updates return early and the
        // listener hears about the finish only once.
        if (remaining <= 0) {
            finished = true;
            if (listener != null) {
                listener.onFinished(this, countdown);
            }
        }
    }

    private void onPause() {
        paused = true;
        pausedAt = context.getStartedAt();
    }

    private void onResume() {
        // Resume events that arrive without an earlier pause are ignored, so an unmute followed by
        // an app resume does not set resumed twice.
        if (paused) {
            paused = false;
            resumed = true;
        }
    }
}
