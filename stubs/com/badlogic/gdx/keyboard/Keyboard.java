// Stands in for the engine's on-screen keyboard: whether it is open; nothing is shown.
package com.badlogic.gdx.keyboard;

public class Keyboard {
    /** When set, the keyboard shows its debug overlay. */
    public static boolean debug;

    private boolean open;
    private KeyboardView.KeyboardAction action = KeyboardView.KeyboardAction.DONE;

    public void open(KeyboardView.KeyboardAction action) {
        this.action = action;
        open = true;
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public KeyboardView.KeyboardAction getAction() {
        return action;
    }
}
