package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * Highlights the lanes of the game.
 */
public class HighlightView extends BaseView {
    public HighlightView(GameContext game) {
        super(game);
    }
}
