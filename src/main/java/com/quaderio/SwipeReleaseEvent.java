package com.quaderio;

import com.quaderio.dance.game.map.Note;

/**
 * Signals to the {@link TutorialFingerView} that the finger should swipe and
 * then be released.
 */
public class SwipeReleaseEvent extends Event {
    /**
     * The constructor passes its argument through Preconditions.c.
     */
    public final Note.SwipeDirection direction;

    public SwipeReleaseEvent(Note.SwipeDirection dir) {
        this.direction = Preconditions.c(dir);
    }

}
