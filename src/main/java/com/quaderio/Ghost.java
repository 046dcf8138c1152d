package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * A participant's earlier play, given as the JSON text of its recording; each queue replays the
 * recording from its start.
 */
public class Ghost {
    private final GdxMap<String, Object> recording;

    @SuppressWarnings("unchecked")
    public static Ghost parse(String json) {
        return new Ghost((GdxMap<String, Object>) new JsonReader().parse(json));
    }

    private Ghost(GdxMap<String, Object> recording) {
        this.recording = Preconditions.checkNotNull(recording);
    }

    public EventQueue createQueue() {
        return RecordingQueue.fromMap(recording);
    }
}
