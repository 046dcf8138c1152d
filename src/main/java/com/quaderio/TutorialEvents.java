package com.quaderio;

/** Events of the tutorial. */
public final class TutorialEvents {
    private TutorialEvents() {
    }

    /** Asks for the next tutorial step, once a tutorial popup has closed. */
    public static class Request extends Event {
    }
}
