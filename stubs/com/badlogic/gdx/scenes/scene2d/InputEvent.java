// Stands in for the engine's scene graph: an input event fired through actors' listeners.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.math.Vector2;

/**
 * Unlike libGDX, where the stage, target, listener actor and the capture, bubbles, handled,
 * stopped and cancelled flags live in an Event superclass, this stub keeps them in InputEvent
 * itself, which extends nothing, and it has no related actor or scroll amount.
 */
public class InputEvent {
    /**
     * libGDX's InputEvent.Type also has mouseMoved, enter, exit and scrolled, which this stub
     * lacks.
     */
    public enum Type {
        touchDown, touchUp, touchDragged, keyDown, keyUp, keyTyped
    }

    private Type type;
    private Stage stage;
    private Actor target;
    private Actor listenerActor;
    private boolean capture;
    private boolean bubbles = true;
    private boolean handled;
    private boolean stopped;
    private boolean cancelled;
    private float stageX;
    private float stageY;
    private int pointer;
    private int button = -1;
    private int keyCode;
    private char character;
    private long time;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Actor getTarget() {
        return target;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }

    public Actor getListenerActor() {
        return listenerActor;
    }

    public void setListenerActor(Actor listenerActor) {
        this.listenerActor = listenerActor;
    }

    public boolean isCapture() {
        return capture;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public boolean getBubbles() {
        return bubbles;
    }

    public void setBubbles(boolean bubbles) {
        this.bubbles = bubbles;
    }

    public void handle() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }

    public void stop() {
        stopped = true;
    }

    public void f() {
        stop();
    }

    public boolean isStopped() {
        return stopped;
    }

    public void cancel() {
        cancelled = true;
        stopped = true;
        handled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean h() {
        return isCancelled();
    }

    public float getStageX() {
        return stageX;
    }

    public float getStageY() {
        return stageY;
    }

    public void setStageX(float stageX) {
        this.stageX = stageX;
    }

    public void setStageY(float stageY) {
        this.stageY = stageY;
    }

    public int getPointer() {
        return pointer;
    }

    public void setPointer(int pointer) {
        this.pointer = pointer;
    }

    public int getButton() {
        return button;
    }

    public void setButton(int button) {
        this.button = button;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public char getCharacter() {
        return character;
    }

    public void setCharacter(char character) {
        this.character = character;
    }

    /** Time of the input, as the input processor got it. */
    public long getTime() {
        return time;
    }

    public long q() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isTouchFocusCancel() {
        return stageX == Integer.MIN_VALUE || stageY == Integer.MIN_VALUE;
    }

    public Vector2 toCoordinates(Actor actor, Vector2 actorCoords) {
        actorCoords.x = stageX;
        actorCoords.y = stageY;
        return actor.stageToLocalCoordinates(actorCoords);
    }
}
