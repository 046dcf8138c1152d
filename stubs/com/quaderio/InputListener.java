// Stands in for the engine's scene graph: a listener that splits input events into touch and key calls.
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Key events go straight to the key methods; touch events are first put into the listener actor's
 * coordinates.
 */
public class InputListener {
    private final Vector2 tmp = new Vector2();

    /** Takes an event fired on the listener's actor; true when the listener handled it. */
    public boolean handle(InputEvent event) {
        if (event.getType() == null) {
            return false;
        }
        switch (event.getType()) {
            case keyDown:
                return keyDown(event, event.getKeyCode());
            case keyUp:
                return keyUp(event, event.getKeyCode());
            case keyTyped:
                return keyTyped(event, event.getCharacter());
            default:
                break;
        }
        event.toCoordinates(event.getListenerActor(), tmp);
        switch (event.getType()) {
            case touchDown:
                // A handled touch down takes no touch focus here, unlike libGDX.
                return touchDown(event, tmp.x, tmp.y, event.getPointer(), event.getButton());
            case touchUp:
                touchUp(event, tmp.x, tmp.y, event.getPointer(), event.getButton());
                return true;
            case touchDragged:
                touchDragged(event, tmp.x, tmp.y, event.getPointer());
                return true;
            // Mouse moves, scrolls, enter and exit all give false, where libGDX hands them to
            // methods of their own.
            default:
                return false;
        }
    }

    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return a(event, x, y, pointer, button);
    }

    public boolean a(InputEvent event, float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        b(event, x, y, pointer, button);
    }

    public void b(InputEvent event, float x, float y, int pointer, int button) {
    }

    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        b(event, x, y, pointer);
    }

    public void b(InputEvent event, float x, float y, int pointer) {
    }

    public boolean keyDown(InputEvent event, int keycode) {
        return a(event, keycode);
    }

    public boolean a(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyUp(InputEvent event, int keycode) {
        return b(event, keycode);
    }

    public boolean b(InputEvent event, int keycode) {
        return false;
    }

    public boolean keyTyped(InputEvent event, char character) {
        return false;
    }
}
