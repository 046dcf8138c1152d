package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Provides an actor to render a chat message and an indication of its active state. */
public interface ChatMessageRenderer {
    /**
     * Builds the actor that displays the given message.
     */
    Actor render(final ChatLogMessage message);

    boolean isEnabled();
}
