package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * The backdrop behind the note lanes; the lanes are drawn over it.
 */
public class LaneBackgroundView extends BaseView {
    public LaneBackgroundView(GameContext game) {
        super(game);
    }
}
