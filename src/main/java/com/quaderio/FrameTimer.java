package com.quaderio;

/**
 * Splits frame times into fixed steps: the time of the frames adds up, and is taken out in whole
 * steps only, the rest carried over to the next frame.
 */
public class FrameTimer {
    private final float step;
    private float accumulated;

    /** @param stepMillis the length of one step in milliseconds */
    public FrameTimer(int stepMillis) {
        this.step = stepMillis / 1000f;
    }

    public void update(float delta) {
        accumulated += delta;
    }

    /** Whether at least one whole step has built up. */
    public boolean hasStep() {
        return accumulated >= step;
    }

    /** Takes out the whole steps built up and returns their time in seconds. */
    public float getStep() {
        int steps = (int) (accumulated / step);
        float time = steps * step;
        accumulated -= time;
        return time;
    }
}
