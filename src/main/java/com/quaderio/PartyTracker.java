package com.quaderio;

/**
 * Follows one party while it is the current one; disposed when the party changes.
 */
public class PartyTracker {
    public final String partyId;
    private final AppContext session;

    public PartyTracker(AppContext session, String partyId) {
        this.session = Preconditions.checkNotNull(session);
        this.partyId = Preconditions.checkNotNull(partyId);
    }

    public void dispose() {
        App.getEventBus().unregister(this);
    }
}
