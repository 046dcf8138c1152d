package com.quaderio;

import com.quaderio.app.ui.Style;

/**
 * The timer cell of a {@link TournamentPanel}: a white clock and countdown, whose countdown the panel sets once
 * the song's round is known.
 */
class TournamentTimerCell extends LayoutTable {
    final TournamentPanel panel;

    TournamentTimerCell(TournamentPanel panel) {
        this.panel = panel;
        e(new TournamentTimerContent(this, Style.WHITE, null)).c().f();
    }
}
