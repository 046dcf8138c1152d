package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The corner button of a game that cannot be paused, in the place of the pause button.
 */
public class MenuButton extends BaseView {
    private static final float SIZE = 80f;

    public MenuButton(GameContext game) {
        super(game);
        e(SIZE, SIZE);
    }
}
