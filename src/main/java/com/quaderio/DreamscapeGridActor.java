/*
 * A debug overlay drawn with the shared ShapeRenderer. Fifteen vertical lines split the camera
 * layout width into sixteenths, and then a translucent filled marker is drawn for each node offset
 * of the path. The batch calls at the start and end of draw bracket all of the shape drawing.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** Debug overlay that draws grid lines and node positions. */
public class DreamscapeGridActor extends Actor {
    private final DreamscapeState state;
    private final DreamscapeCamera camera;

    public DreamscapeGridActor(DreamscapeState state, DreamscapeCamera camera) {
        this.state = Preconditions.c(state);
        this.camera = Preconditions.c(camera);
        e(state.getPath().getPathWidth(), App.getScaledHeight(0));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.f();
        final ShapeRenderer shapeRenderer = App.getShapeRenderer();
        shapeRenderer.a(ShapeRenderer.ShapeType.Line);
        shapeRenderer.a(Color.WHITE);

        final float camWidth = camera.getLayoutWidth();
        final float layoutHeight = camera.getContent().u();
        final float left = I(), right = I() + camWidth;
        final float top = J(), bottom = J() + layoutHeight;

        final Interpolation interpolation = Interpolation.s;

        // Render grid lines
        shapeRenderer.b(batch.m());
        // The color follows i's divisors, and later checks win: i = 8 ends red, 4 and 12 green,
        // other even i yellow, and odd i white. White is restored after each line.
        for (int i = 1; i < 16; i++) {
            // xCoord sits at fraction i/16 between left and right.
            final float xCoord = interpolation.a(left, right, (float) i / 16);
            if (i % 2 == 0) {
                shapeRenderer.a(Color.YELLOW);
            }

            if (i % 4 == 0) {
                shapeRenderer.a(Color.GREEN);
            }

            if (i % 8 == 0) {
                shapeRenderer.a(Color.RED);
            }
            shapeRenderer.a(xCoord, top, xCoord, bottom);
            shapeRenderer.a(Color.WHITE);
        }
        shapeRenderer.b();

        // Render nodes
        shapeRenderer.a(new Color(1, 1, 1, 0.5f));
        shapeRenderer.a(ShapeRenderer.ShapeType.Filled);

        final int count = state.b.getAppearance().getSize();
        // Draws one marker for each index from 0 to the appearance size minus 1, shifted by that
        // node's path offset.
        for (int i = 0; i < count; i++) {
            final Vector2 position = state.getPath().getNodeOffset(i);
            shapeRenderer.a(I() + camera.getContent().H() / 2 + position.x, J() + layoutHeight / 2 + position.y, 24, 16);
        }
        shapeRenderer.b();
        batch.c();
    }
}
