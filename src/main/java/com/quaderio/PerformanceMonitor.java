/*
 * Turns each update's delta seconds into a frame rate of 1/delta for the minimum and maximum, and
 * keeps a frame count and total time for the average.
 */
package com.quaderio;

/** Measures the frame rate of the running game: its average, minimum and maximum. */
public class PerformanceMonitor extends GameController<Object> {
    private int frames;
    private float totalTime;
    private float minimum;
    private float maximum;

    public PerformanceMonitor(GameContext context) {
        super(context, new DeferredRegistry.Holder.DefaultHolder());
    }

    @Override
    protected void update(float delta) {
        if (delta <= 0) {
            return;
        }
        final float fps = 1f / delta;
        if (frames == 0) {
            minimum = fps;
            maximum = fps;
        } else {
            minimum = Math.min(minimum, fps);
            maximum = Math.max(maximum, fps);
        }
        frames++;
        totalTime += delta;
    }

    public float getAverage() {
        // Frames over total time, so deltas 0.01 and 0.03 give 2/0.04 = 50, not the mean 66.7 of
        // their rates 100 and 33.3; 0 before any frame.
        return totalTime > 0 ? frames / totalTime : 0;
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }
}
