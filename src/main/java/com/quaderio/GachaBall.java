package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The gacha ball of the spin-all popup: it turns while the spin runs, then opens once for each
 * reward, whose view drops out of the ball's slot (getSlot()).
 */
public class GachaBall extends LayoutTable {
    public static class Params {
        public TextureAtlasAsset atlas;
        public String markColor;
        public String secondaryIcon;
        public boolean spinForever;
    }

    private final Params params;
    // The place each reward appears from; the reward views align to it when they drop.
    private final LayoutTable slot = new LayoutTable();
    private boolean spinning;

    public GachaBall(Params params) {
        this.params = params;
        e(slot).d().f();
    }

    /** Spin progress in percent: the ball stands turned by that share of a full turn. */
    public void setSpinProgress(int progress) {
        setRotation(progress * 3.6f);
    }

    /** Starts the spin. */
    public void startSpin() {
        spinning = true;
    }

    /** The reveal begins: the spin stops, unless the ball spins forever. */
    public void beginReveal() {
        spinning = params.spinForever;
        if (!spinning) {
            setRotation(0);
        }
    }

    /** Opens the ball for the next reward. */
    public void open() {
        slot.a(true);
    }

    /** The actor the next reward view drops out of. */
    public Actor getSlot() {
        return slot;
    }

    /** Finishes the running animation at once. */
    public void finishAnimation() {
        l();
        slot.l();
    }

    /** All rewards are out: the ball stops and closes. */
    public void close() {
        spinning = false;
        slot.a(false);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        // While spinning, the ball turns a full turn a second.
        if (spinning) {
            setRotation(getRotation() - 360 * delta);
        }
    }
}
