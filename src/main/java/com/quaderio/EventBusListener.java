package com.quaderio;

/**
 * Listener handed to {@link EventBus#subscribe}.
 */
public interface EventBusListener<T> extends EventListener<T> {
}
