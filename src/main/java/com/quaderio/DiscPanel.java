package com.quaderio;

/**
 * A panel of the catch game drawn over the play area. It names the views whose listener it is;
 * the game calls onEntered when the panel comes in and dispose when it goes.
 */
public abstract class DiscPanel extends Group implements Disposable {
    protected final LevelSettings settings;
    private final Class<?>[] listenerTypes;

    protected DiscPanel(LevelSettings settings, Class<?>... listenerTypes) {
        this.settings = settings;
        this.listenerTypes = listenerTypes;
    }

    /** The view types whose listener this panel is. */
    public Class<?>[] getListenerTypes() {
        return listenerTypes;
    }

    public void onEntered() {
    }

    public void onTick() {
    }

    public void onReleased() {
    }

    @Override
    public void dispose() {
        onDispose();
    }

    protected void onDispose() {
    }
}
