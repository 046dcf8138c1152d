// Stands in for the engine's scene graph: the root of the actors, acting and laying them out, and turning screen input into events on the actor under a touch; draws nothing.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.quaderio.Action;
import com.quaderio.AssetQueueProvider;
import com.quaderio.Backdrop;
import com.quaderio.Batch;
import com.quaderio.Disposable;
import com.quaderio.Group;
import com.quaderio.InputListener;
import com.quaderio.InputProcessor;
import com.quaderio.assetmanager.AssetQueue;

import java.util.ArrayList;
import java.util.List;

public class Stage implements InputProcessor, Disposable, AssetQueueProvider {
    /** The thread the stage is used on; set by the application at start. */
    public static Thread b;

    public enum TouchType {
        MULTI_TOUCH, SINGLE_TOUCH_BLOCK
    }

    private static final class TouchFocus {
        InputListener listener;
        Actor listenerActor;
        Actor target;
        int pointer;
        int button;
    }

    private final Group root = new Group();
    private Backdrop camera = new Backdrop();
    private final Batch batch;
    private final List<TouchFocus> touchFocuses = new ArrayList<>();
    private final Vector2 tmp = new Vector2();
    private float width;
    private float height;
    private boolean keepAspectRatio;
    private boolean disposed;
    private String name;
    private TouchType touchType = TouchType.MULTI_TOUCH;
    private final List<Integer> pointersDown = new ArrayList<>();
    private Actor keyboardFocus;
    private Actor scrollFocus;

    public Stage(float width, float height, boolean keepAspectRatio, Batch batch) {
        this.batch = batch;
        root.setStage(this);
        setViewport(width, height, keepAspectRatio);
    }

    // viewport

    public void setViewport(float width, float height, boolean keepAspectRatio) {
        // The keepAspectRatio flag is only stored here, and the stage keeps exactly the given
        // size; libGDX, asked to keep the aspect ratio, grows the stage in one direction to fill
        // the screen instead.
        this.width = width;
        this.height = height;
        this.keepAspectRatio = keepAspectRatio;
        root.setSize(width, height);
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        camera.position.x = width / 2;
        camera.position.y = height / 2;
        camera.update();
    }

    public void b(float width, float height, boolean keepAspectRatio) {
        setViewport(width, height, keepAspectRatio);
    }

    public float getWidth() {
        return width;
    }

    public float l() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float h() {
        return height;
    }

    public Backdrop getCamera() {
        return camera;
    }

    public Backdrop g() {
        return camera;
    }

    public void setCamera(Backdrop camera) {
        this.camera = camera;
    }

    public void a(Backdrop camera) {
        setCamera(camera);
    }

    public Batch getBatch() {
        return batch;
    }

    public String getName() {
        return name;
    }

    public void b(String name) {
        this.name = name;
    }

    public void a(TouchType touchType) {
        this.touchType = touchType;
    }

    public TouchType getTouchType() {
        return touchType;
    }

    // actors

    public Group getRoot() {
        return root;
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    public void a(Actor actor) {
        addActor(actor);
    }

    public List<Actor> getActors() {
        // A new list on each call, so adding to it or removing from it leaves the stage unchanged;
        // libGDX hands back the root's own children array.
        List<Actor> list = new ArrayList<>();
        for (Actor actor : root.getChildren()) {
            list.add(actor);
        }
        return list;
    }

    /** The actor of that name anywhere on the stage, or null. */
    public <T extends Actor> T a(String name) {
        return root.findActor(name);
    }

    public void addAction(Action action) {
        root.addAction(action);
    }

    public void clear() {
        unfocusAll();
        root.clear();
    }

    public void d() {
        clear();
    }

    // frame

    /** Runs the actors' actions and lays out what was invalidated. */
    public void act(float delta) {
        // Unlike libGDX, no enter or exit events are fired here for pointers moving over actors.
        root.act(delta);
        Group.validateTree(root);
    }

    public void a(float delta) {
        act(delta);
    }

    public void act() {
        // A fixed step of 1/60 second, where libGDX takes the frame's delta time capped at 1/30
        // second.
        act(1 / 60f);
    }

    /** Drawing is a plain stand-in: the actors' draw methods run, and nothing is drawn. */
    public void draw() {
        Group.validateTree(root);
        if (root.isVisible()) {
            root.draw(batch, 1);
        }
    }

    public void e() {
        draw();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean a() {
        return disposed;
    }

    /** The actors of a stage load their assets on an interface queue owned by the stage. */
    @Override
    public AssetQueue createQueue(QueueListener listener) {
        return new AssetQueue(AssetQueue.AssetQueueCategory.INTERFACE, this);
    }

    @Override
    public void dispose() {
        clear();
        disposed = true;
    }

    // coordinates

    /** The stage's viewport covers the whole screen: screen pixels (y down) scale to the stage's size (y up). */
    public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
        final float screenWidth = screenWidth(), screenHeight = screenHeight();
        screenCoords.x = screenCoords.x * width / screenWidth;
        screenCoords.y = (screenHeight - screenCoords.y) * height / screenHeight;
        return screenCoords;
    }

    private float screenWidth() {
        // With no graphics backend, or a zero screen size, the stage's own size stands in for the
        // screen, so only y flips: a 480 by 320 stage maps screen (10, 20) to stage (10, 300).
        // libGDX unprojects through the camera instead.
        return Gdx.graphics != null && Gdx.graphics.getWidth() > 0 ? Gdx.graphics.getWidth() : width;
    }

    private float screenHeight() {
        return Gdx.graphics != null && Gdx.graphics.getHeight() > 0 ? Gdx.graphics.getHeight() : height;
    }

    /** The screen point of a stage point, as the touch calls take it (a tutorial forwards its touches there). */
    public Vector2 b(Vector2 stageCoords) {
        return stageToScreenCoordinates(stageCoords);
    }

    public Vector2 stageToScreenCoordinates(Vector2 stageCoords) {
        final float screenWidth = screenWidth(), screenHeight = screenHeight();
        stageCoords.x = stageCoords.x * screenWidth / width;
        stageCoords.y = screenHeight - stageCoords.y * screenHeight / height;
        return stageCoords;
    }

    public Actor hit(float stageX, float stageY, boolean touchable) {
        tmp.x = stageX;
        tmp.y = stageY;
        root.parentToLocalCoordinates(tmp);
        return root.hit(tmp.x, tmp.y, touchable);
    }

    public Actor a(float stageX, float stageY, boolean touchable) {
        return hit(stageX, stageY, touchable);
    }

    // focus

    public void addTouchFocus(InputListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        TouchFocus focus = new TouchFocus();
        focus.listener = listener;
        focus.listenerActor = listenerActor;
        focus.target = target;
        focus.pointer = pointer;
        focus.button = button;
        touchFocuses.add(focus);
    }

    public void removeTouchFocus(InputListener listener, Actor listenerActor, Actor target, int pointer, int button) {
        for (int i = touchFocuses.size() - 1; i >= 0; i--) {
            TouchFocus f = touchFocuses.get(i);
            if (f.listener == listener && f.listenerActor == listenerActor && f.target == target
                    && f.pointer == pointer && f.button == button) {
                touchFocuses.remove(i);
            }
        }
    }

    /** Sends a touch up that cancels every touch in progress. */
    public void cancelTouchFocus() {
        cancelTouchFocus(null);
    }

    public void cancelTouchFocus(Actor actor) {
        List<TouchFocus> cancelled = new ArrayList<>();
        for (int i = touchFocuses.size() - 1; i >= 0; i--) {
            TouchFocus f = touchFocuses.get(i);
            if (actor == null || f.listenerActor.isDescendantOf(actor)) {
                cancelled.add(touchFocuses.remove(i));
            }
        }
        for (TouchFocus f : cancelled) {
            InputEvent event = touchEvent(InputEvent.Type.touchUp, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, f.pointer, f.button);
            event.setTarget(f.target);
            event.setListenerActor(f.listenerActor);
            f.listener.handle(event);
        }
    }

    public boolean setKeyboardFocus(Actor actor) {
        // Focus changes at once and true is always returned; libGDX first fires focus-out and
        // focus-in events, which a listener can cancel to keep the old focus.
        keyboardFocus = actor;
        return true;
    }

    public boolean b(Actor actor) {
        return setKeyboardFocus(actor);
    }

    public Actor getKeyboardFocus() {
        return keyboardFocus;
    }

    public boolean setScrollFocus(Actor actor) {
        // The same holds here as for keyboard focus: no focus events are fired.
        scrollFocus = actor;
        return true;
    }

    public Actor getScrollFocus() {
        return scrollFocus;
    }

    /** Takes keyboard and scroll focus and touches away from the actor and those below it. */
    public void unfocus(Actor actor) {
        cancelTouchFocus(actor);
        if (scrollFocus != null && scrollFocus.isDescendantOf(actor)) {
            scrollFocus = null;
        }
        if (keyboardFocus != null && keyboardFocus.isDescendantOf(actor)) {
            keyboardFocus = null;
        }
    }

    public void unfocusAll() {
        scrollFocus = null;
        keyboardFocus = null;
        cancelTouchFocus();
    }

    // input

    private InputEvent touchEvent(InputEvent.Type type, long time, float stageX, float stageY, int pointer, int button) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(this);
        event.setTime(time);
        event.setStageX(stageX);
        event.setStageY(stageY);
        event.setPointer(pointer);
        event.setButton(button);
        return event;
    }

    public boolean touchDown(long time, int screenX, int screenY, int pointer, int button) {
        if (touchType == TouchType.SINGLE_TOUCH_BLOCK && !pointersDown.isEmpty() && !pointersDown.contains(pointer)) {
            return true;
        }
        if (!pointersDown.contains(pointer)) {
            pointersDown.add(pointer);
        }
        tmp.x = screenX;
        tmp.y = screenY;
        screenToStageCoordinates(tmp);
        float stageX = tmp.x, stageY = tmp.y;
        Actor target = hit(stageX, stageY, true);
        // A touch that hits no actor is dropped with false here; libGDX fires it on the root
        // instead, so the root's listeners still see it.
        if (target == null) {
            return false;
        }
        InputEvent event = touchEvent(InputEvent.Type.touchDown, time, stageX, stageY, pointer, button);
        target.fire(event);
        return event.isHandled();
    }

    /** Sends a touch down at a screen point, as the other touch calls take it, straight to the given actor. */
    public boolean a(Actor target, long time, float screenX, float screenY, int pointer, int button) {
        final Vector2 stagePoint = screenToStageCoordinates(new Vector2(screenX, screenY));
        InputEvent event = touchEvent(InputEvent.Type.touchDown, time, stagePoint.x, stagePoint.y, pointer, button);
        target.fire(event);
        return event.isHandled();
    }

    public boolean touchDragged(long time, int screenX, int screenY, int pointer) {
        tmp.x = screenX;
        tmp.y = screenY;
        screenToStageCoordinates(tmp);
        if (touchFocuses.isEmpty()) {
            return false;
        }
        InputEvent event = touchEvent(InputEvent.Type.touchDragged, time, tmp.x, tmp.y, pointer, -1);
        for (TouchFocus f : new ArrayList<>(touchFocuses)) {
            if (f.pointer != pointer || !touchFocuses.contains(f)) {
                continue;
            }
            event.setTarget(f.target);
            event.setListenerActor(f.listenerActor);
            if (f.listener.handle(event)) {
                event.handle();
            }
        }
        return event.isHandled();
    }

    public boolean a(long time, int screenX, int screenY, int pointer) {
        return touchDragged(time, screenX, screenY, pointer);
    }

    public boolean touchUp(long time, int screenX, int screenY, int pointer, int button) {
        pointersDown.remove(Integer.valueOf(pointer));
        tmp.x = screenX;
        tmp.y = screenY;
        screenToStageCoordinates(tmp);
        if (touchFocuses.isEmpty()) {
            return false;
        }
        InputEvent event = touchEvent(InputEvent.Type.touchUp, time, tmp.x, tmp.y, pointer, button);
        for (TouchFocus f : new ArrayList<>(touchFocuses)) {
            if (f.pointer != pointer || f.button != button || !touchFocuses.remove(f)) {
                continue;
            }
            event.setTarget(f.target);
            event.setListenerActor(f.listenerActor);
            if (f.listener.handle(event)) {
                event.handle();
            }
        }
        return event.isHandled();
    }

    public boolean b(long time, int screenX, int screenY, int pointer, int button) {
        return touchUp(time, screenX, screenY, pointer, button);
    }

    private boolean keyEvent(InputEvent.Type type, long time, int keyCode, char character) {
        Actor target = keyboardFocus == null ? root : keyboardFocus;
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(this);
        event.setTime(time);
        event.setKeyCode(keyCode);
        event.setCharacter(character);
        target.fire(event);
        return event.isHandled();
    }

    public boolean keyDown(long time, int keyCode) {
        return keyEvent(InputEvent.Type.keyDown, time, keyCode, (char) 0);
    }

    public boolean keyUp(long time, int keyCode) {
        return keyEvent(InputEvent.Type.keyUp, time, keyCode, (char) 0);
    }

    public boolean keyTyped(long time, char character) {
        return keyEvent(InputEvent.Type.keyTyped, time, 0, character);
    }
}
