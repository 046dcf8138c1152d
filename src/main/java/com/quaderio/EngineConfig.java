/*
 * Routes input events through an ordered list of processors. Each event method copies the list,
 * asks every processor in order and returns true at the first one that handles the event; if none
 * does, or the list is empty, it returns false. Processors are appended through add, which refuses
 * null, while stages are placed by index. The four- and five-argument touchDown and touchDragged
 * overloads bridge between the InputHandler forms and the plain InputProcessor forms.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/**
 * An ordered chain of input processors: each event goes to them in turn until one handles it.
 */
public class EngineConfig implements InputHandler {
    /**
     * Order is priority: earlier processors see each event first and can stop it.
     */
    private final Array<InputProcessor> processors = new Array<>();

    /**
     * Goes through add, so a null argument throws exactly as it would in add; an empty call gives
     * a chain where every event returns false.
     */
    public EngineConfig(InputProcessor... processors) {
        for (InputProcessor processor : processors) {
            add(processor);
        }
    }

    public void add(InputProcessor processor) {
        // A null is refused at once rather than failing later, midway through an event.
        if (processor == null) {
            throw new NullPointerException("processor must not be null");
        }
        processors.a(processor);
    }

    public void addHandler(InputProcessor processor) {
        add(processor);
    }

    public void addStage(int index, Stage stage) {
        processors.a(index, stage);
    }

    public void removeStage(Stage stage) {
        processors.c(stage, true);
    }

    public void clear() {
        processors.a();
    }

    /** The chain keeps no state between events, so there is nothing to forget; the processors stay. */
    public void reset() {
    }

    @Override
    public boolean keyDown(long time, int keycode) {
        // Example: with processors A, B and C, where B handles the key, A is asked, B returns
        // true, C is never asked, and true comes back to the caller.
        for (InputProcessor p : snapshot()) {
            if (p.keyDown(time, keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyDown(long time, int keycode, int scancode, int modifiers, int repeat) {
        // The extended key form passes scancode, modifiers and repeat through unchanged.
        for (InputProcessor p : snapshot()) {
            if (p.keyDown(time, keycode, scancode, modifiers, repeat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyUp(long time, int keycode) {
        for (InputProcessor p : snapshot()) {
            if (p.keyUp(time, keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyUp(long time, int keycode, int scancode, int modifiers, int repeat) {
        for (InputProcessor p : snapshot()) {
            if (p.keyUp(time, keycode, scancode, modifiers, repeat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(long time, int keycode) {
        for (InputProcessor p : snapshot()) {
            if (p.keyPressed(time, keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyReleased(long time, int keycode) {
        for (InputProcessor p : snapshot()) {
            if (p.keyReleased(time, keycode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyTyped(long time, char character) {
        for (InputProcessor p : snapshot()) {
            if (p.keyTyped(time, character)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        for (InputProcessor p : snapshot()) {
            if (p.touchDown(time, x, y, pointer, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer) {
        for (InputProcessor p : snapshot()) {
            // InputHandlers get this overload as it is; any other processor gets the five-argument
            // touchDown with button 0.
            if (p instanceof InputHandler ? ((InputHandler) p).touchDown(time, x, y, pointer) : p.touchDown(time, x, y, pointer, 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        for (InputProcessor p : snapshot()) {
            if (p.touchDragged(time, x, y, pointer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer, int button) {
        for (InputProcessor p : snapshot()) {
            // The reverse bridge: InputHandlers keep the button, while other processors get the
            // four-argument touchDragged and the button is dropped.
            if (p instanceof InputHandler ? ((InputHandler) p).touchDragged(time, x, y, pointer, button) : p.touchDragged(time, x, y, pointer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        for (InputProcessor p : snapshot()) {
            if (p.touchUp(time, x, y, pointer, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer) {
        // The four-argument touchUp goes to every processor directly, with no bridging.
        for (InputProcessor p : snapshot()) {
            if (p.touchUp(time, x, y, pointer)) {
                return true;
            }
        }
        return false;
    }

    /** A copy, so that a processor may change the chain while an event goes through it. */
    private InputProcessor[] snapshot() {
        // The size is read once, so the copy holds exactly the processors present when the event
        // began; additions or removals during dispatch take effect from the next event.
        InputProcessor[] items = new InputProcessor[processors.size];
        for (int i = 0; i < items.length; i++) {
            items[i] = processors.b(i);
        }
        return items;
    }
}
