package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

/** A {@link ClickListener} whose click calls {@link #onTap()}. */
public class TapListener extends ClickListener {
    private boolean consumesTouch;

    /** When set, a touch that starts on the actor goes no further up to its parents' listeners. */
    public void setConsumesTouch(boolean consumesTouch) {
        this.consumesTouch = consumesTouch;
    }

    @Override
    public boolean a(InputEvent event, float x, float y, int pointer, int button) {
        final boolean handled = super.a(event, x, y, pointer, button);
        if (handled && consumesTouch) {
            event.stop();
        }
        return handled;
    }

    @Override
    public void onClick() {
        onTap();
    }

    /** Called when the actor is tapped. */
    public void onTap() {
    }
}
