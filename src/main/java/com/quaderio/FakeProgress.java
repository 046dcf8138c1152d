/*
 * Produces a loading value that eases toward a target raised by loaders, paced by a countdown of
 * duration seconds. The countdown starts on the first getProgress call after a reset. Each call
 * advances both the clock and the shown value, and the static helpers act on the instance that
 * App.getManager returns.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * This class provides a fake progress for loading of assets.
 */
public class FakeProgress implements Resettable {
    private static final Interpolation CURVE = Interpolation.v;
    private float target = 0f;
    private float displayed;
    private long lastTime = 0L;
    private float duration = 20f;
    private float remaining;

    /**
     * Resets the time and offset
     */
    public static void resetLoading() {
        App.getManager(FakeProgress.class).reset();
    }

    /**
     * Sets the target progress of loading
     */
    public static void setLoadingTarget(float target) {
        App.getManager(FakeProgress.class).setTarget(target);
    }

    /**
     * Returns the progress for the loading bar.
     */
    public float getProgress() {
        long now = System.currentTimeMillis();
        if (lastTime == 0) {
            lastTime = now;
            remaining = duration;
        } else if (now > lastTime) {
            remaining = Math.max(0f, remaining - (now - lastTime) / 1000f);
            lastTime = now;
        }

        float curve = remaining / duration;
        // Rises from 0 to 0.99 as time runs out: with duration 20 and 5 s gone, remaining is 15,
        // curve is 0.75 and toTarget is 0.2475.
        float toTarget = 0.99f * (1.0f - curve);
        float delta = target - displayed;
        float speed = 0.005f + delta * 0.05f;
        // Eases once per call, not per second: with target 0.5 and displayed 0, speed is 0.03 and
        // displayed becomes 0.015.
        displayed += delta * speed;
        return CURVE.a(displayed, Math.max(.95f, displayed), toTarget);
    }

    public void setTarget(float target) {
        // Targets only ever rise, and any value of 1 or more snaps both target and displayed to 1.
        if (target <= this.target)
            return;

        if (target >= 1f) {
            displayed = 1f;
            this.target = 1f;
        } else
            this.target = target;
    }

    public void reset() {
        displayed = 0;
        lastTime = 0L;
        target = 0f;
        duration = 20f;
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onReset(DanceData danceData) {
        reset();
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public void dispose() {

    }
}
