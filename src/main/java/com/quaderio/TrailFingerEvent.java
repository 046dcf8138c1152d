package com.quaderio;

/**
 * A screen event to notify the {@link TutorialFingerView} to trail the tutorial
 * finger.
 */
public class TrailFingerEvent extends Event {
    /**
     * Points of the hold trail the finger follows.
     */
    public final HoldNote.TrailPoint[] trail;

    public TrailFingerEvent(HoldNote.TrailPoint[] trail) {
        this.trail = Preconditions.c(trail);
    }

}
