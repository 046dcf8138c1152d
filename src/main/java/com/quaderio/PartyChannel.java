package com.quaderio;

/**
 * The realtime channel that a party's members share.
 */
public class PartyChannel {
    private String id;

    public String getId() {
        return id;
    }
}
