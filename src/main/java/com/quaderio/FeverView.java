package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The view of the game's fever effect, centred on the lanes.
 */
public class FeverView extends BaseView {
    public FeverView(GameContext game) {
        super(game);
    }
}
