package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.FlanimationPlayer.DrawNode;

/**
 * A drawable that draws and hits nothing, for slots that need no visible content.
 */
public class NullDrawable implements FlanimationDrawable {
    @Override
    public void act(float delta) {
        // nothing to do
    }

    @Override
    public void dispose() {
        // nothing to dispose
    }

    @Override
    public Actor hitTest(float x, float y, DrawNode drawNode) {
        // not interactive.
        return null;
    }

    @Override
    public void setStage(Stage parentGroup) {
        // nothing to track, nothing to invalidate
    }

    /** Called whenever a frame is applied.
     *
     * @param node
     *            The draw node to render. */
    @Override
    public void prepare(DrawNode node) {
        // nothing to layout
    }

    @Override
    public void render(Batch batch, DrawNode node, float tintAlpha) {
        // nothing to render
    }
}
