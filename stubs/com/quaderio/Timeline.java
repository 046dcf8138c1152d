// Stands in for ExoPlayer's Timeline (kept under the name the game uses): the periods of the media being played.
package com.quaderio;

public class Timeline {
    private final int periodCount;

    public Timeline(int periodCount) {
        this.periodCount = periodCount;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    @Override
    public String toString() {
        return "Timeline(periods=" + periodCount + ")";
    }
}
