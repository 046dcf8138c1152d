package com.quaderio;

/**
 * Requests for the atlases of a running game.
 */
public final class GameAtlases {
    private GameAtlases() {
    }

    /** Registered once the game's assets are in place, asking for its atlases */
    public static class Request extends GameEvent {
    }
}
