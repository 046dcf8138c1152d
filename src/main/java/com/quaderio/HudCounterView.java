package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The counters of the game's hud.
 */
public class HudCounterView extends BaseView {
    public HudCounterView(GameContext game) {
        super(game);
    }
}
