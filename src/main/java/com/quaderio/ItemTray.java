package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The tray of items collected during the game, shown under the timer.
 */
public class ItemTray extends BaseView {
    private static final float WIDTH = 120f;
    private static final float HEIGHT = 60f;

    public ItemTray(GameContext game) {
        super(game);
        e(WIDTH, HEIGHT);
    }
}
