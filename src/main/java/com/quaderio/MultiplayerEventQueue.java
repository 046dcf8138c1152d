/*
 * Subscribes to a NetworkedGame on construction and wraps each event of the given type as a
 * MultiplayerEvent, keeping them in arrival order. peek and poll read the queue first-in
 * first-out, and dispose unsubscribes.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.multiplayer.events.MultiplayerEvent;
import com.quaderio.dance.pvp.game.NetworkedGame;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queues received multiplayer events of one type.
 */
public class MultiplayerEventQueue implements NetworkedGame.Listener, EventQueue {

    private final String eventType;
    private final NetworkedGame game;
    /**
     * As a LinkedList queue, peek and poll return null when it is empty.
     */
    private final Queue<MultiplayerEvent> events = new LinkedList<>();

    public MultiplayerEventQueue(String eventType, NetworkedGame game) {
        this.eventType = Preconditions.c(eventType);
        this.game = Preconditions.c(game);
        game.add(this);
    }

    @Override
    public void dispose() {
        game.remove(this);
    }

    @Override
    public void onEvent(String eventType, GdxMap<String, Object> eventData) {
        // Types are matched exactly with equals; events of other types are dropped.
        if (this.eventType.equals(eventType)) {
            events.add(new MultiplayerEvent(eventData));
        }
    }

    @Override
    public MultiplayerEvent peek() {
        return events.peek();
    }

    @Override
    public MultiplayerEvent poll() {
        return events.poll();
    }
}
