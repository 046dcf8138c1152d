/*
 * Holds a screen sequence for a few updates. It counts only the updates it receives while it is
 * the sequence's current event, and it neither shows nor deactivates any screens.
 */
package com.quaderio;

import com.quaderio.screen.ScreenManagerEvent;

/**
 * Blocks the sequence until it has been updated three times as the current event.
 */
public class WaitEvent extends ScreenManagerEvent {
    private int count;

    @Override
    public BaseScreen[] getShownScreens() {
        return null;
    }

    @Override
    public BaseScreen[] onDeactivate() {
        return null;
    }

    @Override
    public SequenceEventProgress update(float delta) {
        // Updates received while not current return Block without counting. Once current, the
        // first update moves count from 0 to 1 and the second from 1 to 2, both returning Block,
        // and the third returns Complete.
        if (sequence.getCurrent() == this) {
            if (count >= 2) {
                return SequenceEventProgress.Complete;
            }
            count++;
        }
        return SequenceEventProgress.Block;
    }

    @Override
    public String toString() {
        return "<Wait/>";
    }

    @Override
    public void dispose() {
    }
}
