package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * Shows the state of the live session that the game is part of, when there is one.
 */
public class LiveInfoView extends BaseView {
    public LiveInfoView(GameContext game) {
        super(game);
    }
}
