package com.quaderio;

/**
 * The game has ended without a win and its end screens are queued; the game stays here while
 * those screens lead back to the menu, or until a save-me restarts play.
 */
public class ReturnToMenuState extends GameState {
    @Override
    protected void onBegin() {
        log.verbose("Game over, returning to menu");
    }
}
