package com.quaderio;

/**
 * Receives the events of one type that it was subscribed to on an {@link EventBus}.
 */
public interface EventListener<T> {
    void onEvent(T event);
}
