package com.quaderio;

import com.quaderio.dance.game.map.Note;

/**
 * The play state of a {@link Note}.
 *
 * @see NoteRenderData
 */
public final class NoteInstance implements Pool.Poolable {
    public boolean missed;
    public NoteRenderData renderData;
    public Note note;
    private boolean pressed;
    private boolean finished;

    /**
     * Whether the {@code note} is currently being held.
     *
     * @see #isFinished
     */
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Set the {@code note} to the pressed and finished state.
     */
    public void press() {
        if (pressed) {
            throw new IllegalStateException();
        }
        renderData.markPressed();
        pressed = true;
        finished = true;
    }

    @Override
    public void reset() {
        this.note = null;
        this.pressed = false;
        this.finished = false;
        this.missed = false;
        this.renderData = null;
    }

    /**
     * Set the {@code note} back to an unpressed state.
     */
    public void unpress() {
        if (!pressed) {
            throw new IllegalStateException();
        }
        pressed = false;
    }

    /**
     * Marks the {@code note} as finished.
     */
    public void finish() {
        finished = true;
    }

    /**
     * Whether the {@code note} has been finished.
     *
     * @see #isPressed
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<NoteInstance note=");
        sb.append(note);
        sb.append(" pressed=");
        sb.append(pressed);
        sb.append(" missed=");
        sb.append(missed);
        sb.append(" renderData=");
        sb.append(renderData);
        sb.append("/>");
        return sb.toString();
    }
}
