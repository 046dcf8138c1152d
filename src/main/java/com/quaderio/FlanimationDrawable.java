package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public interface FlanimationDrawable extends Disposable {
    void setStage(Stage stage);

    /** Do a screen-to-local hit test. */
    Actor hitTest(float x, float y, FlanimationPlayer.DrawNode node);

    void act(float delta);

    /** Called whenever a frame is applied.
     *
     * @param node
     *            The draw node to render. */
    void prepare(FlanimationPlayer.DrawNode node);

    /** Called on every render.
     *
     * @param node
     *            The draw node to render. */
    void render(Batch batch, FlanimationPlayer.DrawNode node, float tintAlpha);
}
