package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.multiplayer.events.MultiplayerEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Replays a fixed list of recorded events in their stored order.
 */
public class RecordingQueue implements EventQueue {
    /**
     * The recorded events still to be handed out
     */
    private final Queue<MultiplayerEvent> events;

    public static RecordingQueue fromMap(GdxMap<String, Object> map) {
        List<MultiplayerEvent> events = new ArrayList<>();
        for (GdxMap<String, Object> point : map.h("recording_points")) {
            events.add(new MultiplayerEvent(point));
        }
        return new RecordingQueue(events);
    }

    /**
     * Creates a new recording instance over the given recorded events.
     *
     * @param recording a list of points to be handled
     */
    private RecordingQueue(List<MultiplayerEvent> recording) {
        // A copy is made, so polling never changes the caller's list.
        events = new LinkedList<>(recording);
    }

    @Override
    public MultiplayerEvent peek() {
        // Returns null once all recorded events have been handed out.
        return events.peek();
    }

    @Override
    public MultiplayerEvent poll() {
        return events.poll();
    }

    @Override
    public void dispose() {
    }
}
