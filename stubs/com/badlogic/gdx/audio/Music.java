// Stands in for the engine's Music: a streamed track that plays, pauses, stops, loops and has a volume.
package com.badlogic.gdx.audio;

public interface Music {
    /** Pauses. */
    void a();

    /** Plays, or resumes after a pause. */
    void b();

    /** Stops. */
    void c();

    /** Sets the volume, from 0 to 1. */
    void a(float volume);

    /** Sets whether it loops. */
    void a(boolean looping);

    void dispose();

    default void setLooping(boolean looping) {
        a(looping);
    }
}
