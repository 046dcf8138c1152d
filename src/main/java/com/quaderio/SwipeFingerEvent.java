package com.quaderio;

import com.quaderio.dance.game.map.Note;

/**
 * Signals to the {@link TutorialFingerView} that a swipe should be demonstrated
 * with the finger.
 */
public class SwipeFingerEvent extends Event {
    /**
     * The constructor passes its argument through Preconditions.c.
     */
    public final Note.SwipeDirection direction;

    public SwipeFingerEvent(Note.SwipeDirection dir) {
        this.direction = Preconditions.c(dir);
    }

}
