package com.quaderio;

/**
 * An invitation to join a party.
 */
public class PartyInvite {
    private String id;

    public String getId() {
        return id;
    }
}
