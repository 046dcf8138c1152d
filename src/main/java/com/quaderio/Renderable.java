package com.quaderio;

/**
 * Something that is advanced and drawn once a frame.
 */
public interface Renderable extends Disposable {
    void update(float deltaTime);

    void render();
}
