package com.quaderio;

/**
 * The party with this id was deleted on the server.
 */
public class PartyDeletedEvent extends Event {
    public final String partyId;

    public PartyDeletedEvent(String partyId) {
        this.partyId = partyId;
    }

    @Override
    public String toString() {
        return "PartyDeletedEvent{partyId=" + partyId + "}";
    }
}
