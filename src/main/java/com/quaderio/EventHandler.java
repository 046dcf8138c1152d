package com.quaderio;

/**
 * Listener handed to {@link EventBus#a(Object, Class, EventListener)}.
 */
public interface EventHandler<T> extends EventListener<T> {
}
