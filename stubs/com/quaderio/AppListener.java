// Stands in for the engine's application listener: the lifecycle that the backend runs on the render thread.
package com.quaderio;

public interface AppListener {
    void create2();

    void resize2(int width, int height);

    void render();

    void pause();

    void resume();

    /** Told when the activity pauses, after pause(). */
    void onPause();

    /** Told when the activity resumes, after resume(). */
    void onResume();

    void dispose();
}
