package com.quaderio;

import com.quaderio.vw.interactions.Interaction;

/**
 * Event posted when an interaction is executed on an entity
 */
public class InteractionEvent extends Event {
    /**
     * The entity the interaction ran on.
     */
    public final Entity state;
    public final Interaction interaction;

    public InteractionEvent(Entity state, Interaction interaction) {
        this.state = state;
        this.interaction = interaction;
    }
}
