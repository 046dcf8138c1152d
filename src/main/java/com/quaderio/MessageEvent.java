/*
 * Event carrying one message, which is stored through Preconditions.copy.
 */
package com.quaderio;

public class MessageEvent extends Event {
    public final Message message;

    public MessageEvent(final Message message) {
        super();
        this.message = Preconditions.copy(message);
    }
}
