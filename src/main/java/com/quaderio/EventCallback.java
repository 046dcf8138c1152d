package com.quaderio;

import com.amazon.insights.core.log.Logger;

/**
 * Simple callback used for handling events
 */
public abstract class EventCallback<T> {

    private static final Logger LOG = Logger.a(EventCallback.class);

    protected EventCallback() {
    }

    /**
     * Logs only the message text, at info level.
     */
    public void logEvent(final LogMessage log) {
        LOG.i(log.getMessage());
    }

    /**
     * Handles the event.
     *
     * @param abstractEvent The event to handle
     */
    public abstract void handle(T abstractEvent);
}
