package com.quaderio;

/** Allows manipulating real time clock readings to achieve timing guarantees */
public interface ClockFilter {
    /**
     * Process a game loop tick
     *
     * @param raw the raw time reading for this tick
     * @param precise a more precise representation of the raw reading, may be the same
     * @param pause was this tick a pause tick
     * @return a time reading that is suitable to pass to the game logic
     */
    public long filter(long raw, long precise, boolean pause);

    /**
     * Reset the filter
     */
    public void reset();

    /** Flush any buffers */
    public void flush();
}
