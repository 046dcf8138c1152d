package com.quaderio;

import com.quaderio.parties.models.Party;

/**
 * The player picked a party to join.
 */
public class PartySelectedEvent extends Event {
    public final Party party;

    public PartySelectedEvent(Party party) {
        this.party = party;
    }
}
