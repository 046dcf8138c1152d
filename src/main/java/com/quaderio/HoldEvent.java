/*
 * Pairs a note hit with how long it has been held, measured by the input controller from the
 * note's time. The controller takes instances from a pool and refills them with set, so the empty
 * constructor leaves hit null and duration -1 until set is called.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.chart.controller.NoteHit;

public final class HoldEvent {
    public NoteHit hit = null;
    public long duration = -1;

    public HoldEvent() {
    }

    public HoldEvent(NoteHit hit, long duration) {
        set(hit, duration);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HoldEvent) {
            HoldEvent event = (HoldEvent) o;
            if (!event.hit.equals(this.hit)) {
                return false;
            }
            return event.duration == this.duration;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int key = this.hit != null ? this.hit.note.key : -1;
        return key << ((int) (24 + this.hit.time));
    }

    /**
     * A negative duration is rejected before any field changes, so a rejected call leaves the
     * previous contents in place; hit passes through Preconditions.notNull before it is stored.
     */
    public void set(NoteHit hit, long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("duration=" + duration);
        }
        this.hit = Preconditions.notNull(hit);
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "<HoldEvent d=" + this.duration + " hit=" + this.hit + "/>";
    }
}
