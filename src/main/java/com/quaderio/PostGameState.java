package com.quaderio;

/** The game was won and its rewards are shown; the game stays here until its screens close. */
public class PostGameState extends GameState {
    @Override
    protected void onBegin() {
        log.verbose("Game won, showing post game");
    }
}
