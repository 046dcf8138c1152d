package com.quaderio;

/**
 * What the renderer keeps of a note on the track: whether it shows as pressed.
 */
public class NoteRenderData {
    private boolean pressed;

    /** Shows the note as pressed from now on. */
    public void markPressed() {
        pressed = true;
    }

    public boolean isPressed() {
        return pressed;
    }
}
