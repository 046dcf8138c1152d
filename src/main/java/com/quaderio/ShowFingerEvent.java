package com.quaderio;

/**
 * Signals to the {@link TutorialFingerView} that the tutorial finger should be
 * shown at the given key.
 */
public class ShowFingerEvent extends Event {
    /**
     * Lane index the finger is placed over.
     */
    public final int key;

    public ShowFingerEvent(int key) {
        this.key = key;
    }

}
