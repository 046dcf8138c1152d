package com.quaderio;

import com.quaderio.parties.models.Party;

/**
 * Server reply holding one party.
 */
public class PartyResponse {
    public Party party;
}
