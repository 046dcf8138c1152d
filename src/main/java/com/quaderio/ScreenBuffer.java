package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Renders a screen into a framebuffer texture so that it can be drawn by transitions.
 */
public class ScreenBuffer implements Disposable {
    private FrameBuffer framebuffer;
    private TextureRegion textureRegion;
    private BaseScreen screen;

    private final Color clearColor = new Color(0f, 0f, 0f, 0f);
    private boolean blendEnabled = true;
    // Set when the screen must be rendered into the framebuffer again before drawing
    private boolean dirty = true;

    ScreenBuffer() {
    }

    /**
     * Keeps the object reusable: the framebuffer is dropped and recreated by the next
     * ensureBuffer().
     */
    @Override
    public void dispose() {
        if (framebuffer != null) {
            // Dispose of the old framebuffer
            framebuffer.dispose();
            framebuffer = null;
            // Adjust allocations
            Allocations.counter.remove("ScreenBuffer", this);
            // After removing this buffer's entry, an untagged amount of width * height * 4 bytes *
            // 2 is added back, e.g. 1920 * 1080 gives 16588800.
            final int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
            Allocations.counter.add("ScreenBuffer", width * height * 4 * 2);
        }
    }

    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        ensureBuffer();

        batch.c();
        // Snaps the origin to whole pixels and widens the size by the dropped fraction so the
        // right and top edges still reach the same place; x = 10.4, width = 100 gives x = 10,
        // width = 100.4.
        final int floorX = (int) Math.floor(x);
        final int floorY = (int) Math.floor(y);
        width = (int) Math.ceil(width) + (x - floorX);
        height = (int) Math.ceil(height) + (y - floorY);
        x = floorX;
        y = floorY;
        if (blendEnabled) {
            batch.draw(textureRegion, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        } else {
            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            batch.draw(textureRegion, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
            batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
        batch.f();
    }

    public void setBlendEnabled(boolean blendEnabled) {
        this.blendEnabled = blendEnabled;
    }

    /**
     * Null resets to fully transparent black.
     */
    public void setClearColor(Color color) {
        if (color != null) {
            clearColor.d(color);
        } else {
            clearColor.c(0f, 0f, 0f, 0f);
        }
    }

    /**
     * Any new screen, including null from the pool, forces a redraw before the next draw.
     */
    public void setScreen(BaseScreen screen) {
        this.screen = screen;
        dirty = true;
    }

    public void refresh() {
        ensureBuffer();
        clear();
    }

    /**
     * Creates a new framebuffer.
     */
    private void createBuffer() {
        final int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();

        // Create the new framebuffer
        framebuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false, false);
        textureRegion = new TextureRegion(framebuffer.d());
        // Flipped vertically because framebuffer textures come out upside down relative to the
        // batch.
        textureRegion.flip(false, true);
        // Re-clear
        if (screen != null) {
            refresh();
        }

        Allocations.counter.add("ScreenBuffer", this, width * height * 4 * 2);
    }

    private void clear() {
        // Masks are turned off only while rendering offscreen and turned back on before returning.
        FlanimationPlayer.disableMasks = true;

        final Batch batch = App.getRenderContext();

        // Render into the framebuffer
        framebuffer.b();

        // Clear the framebuffer
        GlBlend.enable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        GlBlend.disable(GL20.GL_SCISSOR_TEST);

        batch.setBlendFunction(-1, -1);

        // Render the screen
        GlBlend.setFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.k().f();
        // Requires a non-null screen; clear() is only reached with one set, except via draw() on
        // an unassigned buffer.
        ((com.quaderio.screen.StageScreen) screen).drawStage();
        batch.k().e();
        framebuffer.c();

        // Restore the default blend function
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        FlanimationPlayer.disableMasks = false;

        dirty = false;
    }

    /**
     * Ensures that the framebuffer exists and has been reset.
     */
    private void ensureBuffer() {
        if (framebuffer == null) {
            createBuffer();
        }
        if (dirty) {
            clear();
            dirty = false;
        }
    }
}
