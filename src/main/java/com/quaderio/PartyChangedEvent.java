package com.quaderio;

import com.quaderio.parties.models.Party;

/**
 * The current party changed; party is null when there is none.
 */
public class PartyChangedEvent extends Event {
    public final Party party;

    public PartyChangedEvent(Party party) {
        this.party = party;
    }
}
