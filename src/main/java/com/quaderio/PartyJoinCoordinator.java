package com.quaderio;

/**
 * Keeps the party channel being joined and the pending party invite, if any.
 * ActivePartyManager starts it with the joined party's channel; a manual join clears the invite.
 */
public class PartyJoinCoordinator {
    private String channelId;
    private PartyInvite invite;

    /** Starts coordinating the join of the party whose channel has the given id. */
    public void start(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    /** The pending invite, or null when there is none. */
    public PartyInvite getInvite() {
        return invite;
    }

    public void setInvite(PartyInvite invite) {
        this.invite = invite;
    }

    /** Drops the pending invite if it has the given id; another invite is kept. */
    public void clearInvite(String inviteId) {
        if (invite != null && invite.getId() != null && invite.getId().equals(inviteId)) {
            invite = null;
        }
    }
}
