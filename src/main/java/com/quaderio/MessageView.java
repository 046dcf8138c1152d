package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * Shows the messages that the game posts over the lanes while it plays.
 */
public class MessageView extends BaseView {
    public MessageView(GameContext game) {
        super(game);
    }
}
