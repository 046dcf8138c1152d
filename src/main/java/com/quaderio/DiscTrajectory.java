package com.quaderio;

import com.badlogic.gdx.math.Vector3;

/**
 * Builds the flight paths of thrown discs: a straight flight from the start to the target at a
 * fixed speed, bent sideways by the spin.
 */
public class DiscTrajectory {
    /** The flight of one disc. */
    public static class Path {
        private final Vector3 start;
        private final Vector3 end;
        private final float spin;
        private final float duration;

        public Path(Vector3 start, Vector3 end, float spin, float duration) {
            this.start = new Vector3(start);
            this.end = new Vector3(end);
            this.spin = spin;
            this.duration = duration;
        }

        public Vector3 startPosition() {
            return start;
        }

        public Vector3 endPosition() {
            return end;
        }

        /** The flight time in seconds. */
        public float duration() {
            return duration;
        }

        /** Where the disc is after the given seconds of flight; it stays at the end once there. */
        public Vector3 positionAt(float time) {
            float u = duration > 0 ? Math.max(0f, Math.min(1f, time / duration)) : 1f;
            // The spin pushes the disc sideways most at mid-flight and not at all at either end.
            float bend = spin * (float) Math.sin(Math.PI * u);
            return new Vector3(start.x + (end.x - start.x) * u + bend,
                    start.y + (end.y - start.y) * u,
                    start.z + (end.z - start.z) * u);
        }

        /** The flight time at which the disc reaches the depth z, within the flight. */
        public float timeAtZ(float z) {
            float span = end.z - start.z;
            if (span == 0) {
                return 0;
            }
            return Math.max(0f, Math.min(1f, (z - start.z) / span)) * duration;
        }

        public Vector3 positionAtZ(float z) {
            return positionAt(timeAtZ(z));
        }
    }

    private final float speed;

    /** @param speed the flight speed in world units a second */
    public DiscTrajectory(float speed) {
        this.speed = speed;
    }

    public Path create(Vector3 start, Vector3 target, float spin) {
        float distance = start.f(target);
        return new Path(start, target, spin, speed > 0 ? distance / speed : 0);
    }
}
