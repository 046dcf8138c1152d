package com.quaderio;

/**
 * The state of the party with this id changed.
 */
public class PartyStateUpdatedEvent extends Event {
    public final String partyId;
    public final PartyState state;

    public PartyStateUpdatedEvent(String partyId, PartyState state) {
        this.partyId = partyId;
        this.state = state;
    }
}
