package com.quaderio;

import com.quaderio.parties.models.Party;

import java.util.List;

/**
 * Server reply holding a page of parties.
 */
public class PartyListResponse {
    public List<Party> parties;
}
