package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The overlay drawn over the game.
 */
public class GameOverlayView extends BaseView {
    public GameOverlayView(GameContext game) {
        super(game);
    }
}
