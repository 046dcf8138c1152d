package com.quaderio;

/**
 * A key of a lane pressed or released; a drag moves the press from one lane to another.
 */
public class LaneKeyEvent {
    public int lane;
    public int pointer;

    public LaneKeyEvent(int lane, int pointer) {
        this.lane = lane;
        this.pointer = pointer;
    }

    /** A press dragged from fromLane onto lane. */
    public static class DragKeyEvent extends LaneKeyEvent {
        public final int fromLane;

        public DragKeyEvent(int lane, int pointer, int fromLane) {
            super(lane, pointer);
            this.fromLane = fromLane;
        }
    }
}
