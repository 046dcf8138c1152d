package com.quaderio;

import com.quaderio.dance.game.multiplayer.events.MultiplayerEvent;

/**
 * A queue of multiplayer events that is read in order.
 */
public interface EventQueue extends Disposable {
    /**
     * Gets the next event in the queue, but doesn't remove it.
     *
     * @return The next event
     */
    MultiplayerEvent peek();

    /**
     * Gets the next event in the queue, and removes it from this
     * queue's record.
     *
     * @return The next event.
     */
    MultiplayerEvent poll();
}
