package com.quaderio;

/**
 * Events of the in-game hud.
 */
public final class GameHud {
    private GameHud() {
    }

    /** Asks the hud to hide */
    public static class HideEvent extends GameEvent {
    }
}
