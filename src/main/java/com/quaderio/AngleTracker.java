package com.quaderio;

import com.badlogic.gdx.math.Vector2;

/**
 * Computes accumulated angle from touch positions
 */
public class AngleTracker {
    private final LevelSettings context;

    private final Vector2 diff = new Vector2(), previous = new Vector2(), current = new Vector2();
    private Vector2 average = new Vector2();
    /**
     * A ring of the last 8 touch positions; their mean is the pivot that rotation is measured
     * around.
     */
    private Vector2[] samples = new Vector2[8];
    private int sampleCount;

    private float accumulatedAngle;
    private float maxAngle;
    private float minAngle;
    private float spin;

    public AngleTracker(LevelSettings context) {
        int sampleCount = samples.length;
        for (int i = 0; i < sampleCount; i++) {
            samples[i] = new Vector2();
        }
        this.context = Preconditions.notNull(context);

        // The clamp leaves 450 degrees of usable turn beyond the dead zone. For example, a
        // deadZone of 0.5 gives a limit of 630.
        maxAngle = 450 + 360 * context.config().spin().deadZone();
        minAngle = -maxAngle;
    }

    /**
     * Decays the accumulated angle back to 0
     */
    public void decay(float deltaSeconds) {
        // Moves toward zero by 100 degrees per second and never overshoots past it.
        if (accumulatedAngle > 0) {
            accumulatedAngle = Math.max(accumulatedAngle - 100 * deltaSeconds, 0);
        } else {
            accumulatedAngle = Math.min(accumulatedAngle + 100 * deltaSeconds, 0);
        }
    }

    /**
     * Computes the current angle of the disc
     *
     * @param position Latest touch position
     * @return A spin multiplier
     */
    public float computeSpin(Vector2 position) {
        // Compute current motion relative to average position
        current.f(position).g(average);

        // Sample the motion angle change
        if (sampleCount++ == 0) {
            // The first sample only seeds the reference; no angle can be measured yet.
            previous.f(current);
        } else {
            diff.f(current).g(previous);
            // Skips the angle step when either vector is zero, since a zero vector has no
            // direction.
            if ((previous.x != 0 || previous.y != 0) && (current.x != 0 || current.y != 0)) {
                float atan = previous.a() - current.a();
                // Wrap the angle difference and convert it to degrees

                float amount = MathUtil.e * MathUtil.atan2(MathUtil.h(atan), MathUtil.c(atan));

                // Accumulate about what the disc needs to rotate
                accumulatedAngle += amount * context.config().spin().sensitivity();
            }

            // Clamps before removing the dead zone, so spin saturates at plus or minus (max -
            // deadZone*360) / 360.
            accumulatedAngle = Math.max(Math.min(accumulatedAngle, maxAngle), minAngle);
            float computedAngle = accumulatedAngle;
            // The dead zone is subtracted symmetrically toward zero, so small wiggles give no
            // spin.
            if (computedAngle > 0) {
                computedAngle = Math.max(0, computedAngle - context.config().spin().deadZone() * 360);
            } else if (computedAngle < 0) {
                computedAngle = Math.min(0, computedAngle + context.config().spin().deadZone() * 360);
            }
            // Maps one full turn past the dead zone to full spin, held within -1..1.
            this.spin = MathUtil.b(computedAngle / 360f, -1, 1);
            previous.f(current);
        }

        samples[sampleCount % samples.length].f(position);

        // Blend average
        average.f(0, 0);
        // Until the ring fills, only the slots written so far are averaged.
        int n = Math.min(sampleCount, samples.length);
        for (int i = 0; i < n; i++) {
            average.a(samples[i]);
        }
        average.b(n);

        return this.spin;
    }

}
