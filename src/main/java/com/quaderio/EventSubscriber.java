package com.quaderio;

/**
 * An object that subscribes to the event bus, with annotated handler methods or listeners of its
 * own, and is unsubscribed when it goes.
 */
public interface EventSubscriber {
}
