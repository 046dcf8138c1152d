package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;

/**
 * Shows the help of a game.
 */
public interface HelpHandler {
    /** The view that shows the help, or null when the game shows none */
    BaseView createView();
}
