package com.quaderio;

/**
 * Events of a running game.
 */
public final class GameEvents {
    private GameEvents() {
    }

    /** Posted when the game is paused */
    public static class PauseEvent extends GameEvent {
    }
}
