package com.quaderio;

/**
 * Posted while the bonus wave is loaded and ready to start.
 */
public class BonusWaveEvent extends Event {
    public final boolean ready;

    public BonusWaveEvent(boolean ready) {
        this.ready = ready;
    }
}
