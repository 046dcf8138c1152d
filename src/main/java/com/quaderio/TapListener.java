package com.quaderio;

/** A {@link ClickListener} whose click calls {@link #onTap()}. */
public class TapListener extends ClickListener {
    @Override
    public void onClick() {
        onTap();
    }

    /** Called when the actor is tapped. */
    public void onTap() {
    }
}
