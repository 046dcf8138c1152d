package com.quaderio;

/**
 * The judged hits of a game.
 */
public class HitReport {
    /** One judged hit, on the lane of its key */
    public static class Entry {
        private final int key;

        public Entry(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
