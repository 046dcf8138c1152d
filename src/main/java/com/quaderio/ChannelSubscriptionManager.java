package com.quaderio;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The realtime topics that the app listens to. Each topic is subscribed once on the realtime
 * connection, and all of them again after the connection has been re-established. Without a
 * connection (null) the topics are only kept.
 */
public class ChannelSubscriptionManager {
    private final RealtimeClient client;
    private final Set<String> topics = new LinkedHashSet<>();
    private final Map<String, Integer> listenerCounts = new HashMap<>();

    public ChannelSubscriptionManager(RealtimeClient client) {
        this.client = client;
        App.getEventBus().subscribe(this, RealtimeEvents.Reconnected.class, event -> resubscribe());
    }

    public synchronized void subscribe(String topic) {
        final Integer count = listenerCounts.get(topic);
        listenerCounts.put(topic, count == null ? 1 : count + 1);
        if (topics.add(topic)) {
            send("subscribe", topic);
        }
    }

    public synchronized void unsubscribe(String topic) {
        final Integer count = listenerCounts.get(topic);
        if (count != null && count > 1) {
            listenerCounts.put(topic, count - 1);
            return;
        }
        listenerCounts.remove(topic);
        if (topics.remove(topic)) {
            send("unsubscribe", topic);
        }
    }

    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }

    /**
     * Subscribes every topic again, as after a reconnect.
     */
    public synchronized void resubscribe() {
        for (String topic : topics) {
            send("subscribe", topic);
        }
    }

    private void send(String action, String topic) {
        if (client == null) {
            return;
        }
        try {
            final JSONObject message = new JSONObject();
            message.put("action", action);
            message.put("topic", topic);
            client.send(message.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
