package com.quaderio;

import com.quaderio.dance.app.endgame.EndGameScreen;

/**
 * The game was won and its rewards are shown; the game stays here until its end screens are
 * dismissed, and then its screen closes, back to the screens that launched it.
 */
public class PostGameState extends GameState {
    @Override
    protected void onBegin() {
        log.verbose("Game won, showing post game");
        final BaseScreen game = context.getScreen();
        App.getEventBus().subscribe(this, EndGameScreen.DismissEvent.class, event -> {
            if (App.getStageManager().find(game.getClass()) == game) {
                App.getStageManager().close(game, new ContractingRippleWidget()).start();
            }
        });
    }

    @Override
    protected void onEnd() {
        App.getEventBus().unsubscribe(this);
    }
}
