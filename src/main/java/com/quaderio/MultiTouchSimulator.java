/*
 * Turns one touch into a two-finger gesture for the wrapped processor. While key code 57 is held
 * at touch down, the touch and a second point computed from the screen centre are sent as pointers
 * 0 and 1. mirrorCenter then stays set, so drags and the release follow the same path. Every other
 * event passes straight through.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class MultiTouchSimulator implements InputProcessor {
    private final InputProcessor delegate;
    /**
     * Non-null from a key-held touch down until the next touch up; marks a simulated gesture in
     * progress.
     */
    private Vector2 mirrorCenter;

    public MultiTouchSimulator(InputProcessor delegate) {
        this.delegate = Preconditions.notNull(delegate);
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        return delegate.keyDown(time, keycode);
    }

    @Override
    public boolean keyTyped(long time, char character) {
        return delegate.keyTyped(time, character);
    }

    @Override
    public boolean keyUp(long time, int keycode) {
        return delegate.keyUp(time, keycode);
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        if (Gdx.Keyboard2.isKeyPressed(57)) {
            // The centre is taken fresh at each touch down, e.g. (400, 300) on an 800x600 window.
            mirrorCenter = new Vector2(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
            final Vector2 a = new Vector2(x, y);
            final Vector2 b = mirrorCenter.c().a(mirrorCenter.c().g(a));
            DebugRenderer.touchPoints = new Vector2[] { a, b };
            // Both points are rounded to whole pixels and sent as pointers 0 and 1, whatever
            // pointer came in; the delegate's results are ignored and the event counts as handled.
            delegate.touchDown(time, Math.round(a.x), Math.round(a.y), 0, button);
            delegate.touchDown(time, Math.round(b.x), Math.round(b.y), 1, button);
            return true;
        }
        return delegate.touchDown(time, x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        // The key need not still be held: the gesture continues from its touch down until the
        // release.
        if (mirrorCenter != null) {
            final Vector2 a = new Vector2(x, y);
            final Vector2 b = mirrorCenter.c().a(mirrorCenter.c().g(a));
            DebugRenderer.touchPoints = new Vector2[] { a, b };
            delegate.touchDragged(time, Math.round(a.x), Math.round(a.y), 0);
            delegate.touchDragged(time, Math.round(b.x), Math.round(b.y), 1);
            return true;
        }
        return delegate.touchDragged(time, x, y, pointer);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        if (mirrorCenter != null) {
            final Vector2 a = new Vector2(x, y);
            final Vector2 b = mirrorCenter.c().a(mirrorCenter.c().g(a));
            delegate.touchUp(time, Math.round(a.x), Math.round(a.y), 0, button);
            delegate.touchUp(time, Math.round(b.x), Math.round(b.y), 1, button);
            // Clearing both fields ends the gesture, so the next touch passes through unless the
            // key is held again.
            DebugRenderer.touchPoints = null;
            mirrorCenter = null;
            return true;
        }
        return delegate.touchUp(time, x, y, pointer, button);
    }
}
