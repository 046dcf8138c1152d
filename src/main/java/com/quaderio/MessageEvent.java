package com.quaderio;

public class MessageEvent extends BaseEvent {
    public final Message message;

    public MessageEvent(final Message message) {
        super();
        // Stores a copy so later changes to the sender's message do not reach listeners.
        this.message = ConfigCopier.copy(message);
    }
}
