/*
 * Immutable event naming the entity that should show a title and message, with a persistence flag
 * and an optional countdown timestamp.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.util.TimeUtils;

/**
 * Shows a title and a message on an entity. The timer is optional; when given, the message should contain
 * a timer tag.
 */
public class EntityMessageEvent extends Event {
    public final String entityId;
    public final String title;
    public final String message;
    public final TimeUtils.Timestamp timer;
    public final boolean persistent;

    public EntityMessageEvent(final String entityId, final String title, final String message, boolean persistent) {
        this(entityId, title, message, persistent, null);
    }

    public EntityMessageEvent(final String entityId, final String title, final String message, boolean persistent, final TimeUtils.Timestamp timer) {
        // Only the entity id is required; title and message may be null.
        if (entityId == null) {
            throw new NullPointerException("entityId must not be null");
        }
        this.entityId = entityId;
        this.title = title;
        this.message = message;
        this.timer = timer;
        this.persistent = persistent;

        // A timer without the <timer> tag only logs a warning; the event is still built.
        if (this.timer != null && !message.contains("<timer>")) {
            Log.logWarningFormat("Message %s does not contain a timer tag %s", message, "<timer>");
        }
    }
}
