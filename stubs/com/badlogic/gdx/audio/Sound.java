// Stands in for the engine's Sound: keeps each playing instance with its volume, pitch, pan and looping; no sound is output.
package com.badlogic.gdx.audio;

import java.util.LinkedHashMap;
import java.util.Map;

public class Sound {
    /** One playing instance of the sound. */
    public static class Instance {
        public float volume, pitch, pan;
        public boolean looping;
    }

    private final Map<Long, Instance> playing = new LinkedHashMap<>();
    private long nextId;
    private boolean disposed;

    /** Plays the sound; returns the id of the new instance. */
    public synchronized long a(float volume, float pitch, float pan, boolean loop) {
        if (disposed) {
            return -1;
        }
        Instance instance = new Instance();
        instance.volume = volume;
        instance.pitch = pitch;
        instance.pan = pan;
        instance.looping = loop;
        long id = nextId++;
        playing.put(id, instance);
        return id;
    }

    public long a(float volume, float pitch, int pan, boolean loop) {
        return a(volume, pitch, (float) pan, loop);
    }

    public long a(float volume, float pitch) {
        return a(volume, pitch, 0f, false);
    }

    /** Stops every instance. */
    public synchronized void a() {
        playing.clear();
    }

    public synchronized Map<Long, Instance> getPlaying() {
        return new LinkedHashMap<>(playing);
    }

    public synchronized void dispose() {
        playing.clear();
        disposed = true;
    }
}
