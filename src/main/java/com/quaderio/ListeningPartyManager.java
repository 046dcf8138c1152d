package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.parties.managers.ActivePartyManager;
import com.quaderio.parties.managers.PartiesManager;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.ui.widgets.PartiesFilterButton.PartiesFilter;

/**
 * Joins the listening party of a host, as deep links and actions ask: the party is looked up among
 * the parties loaded and joined through the active party manager.
 */
public class ListeningPartyManager {
    private static final Log log = new Log(ListeningPartyManager.class);
    private final App app;

    public ListeningPartyManager(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    /**
     * Joins the party of the host. onJoined runs when the party was found and joined; onDone runs
     * last in every case. Either may be null.
     */
    public void join(String hostId, Runnable onJoined, Runnable onDone) {
        final Party party = findByHost(hostId);
        final ActivePartyManager active = app.findManager(ActivePartyManager.class);
        if (party != null && active != null) {
            active.joinParty(party.getId(), ActivePartyManager.PartyJoinMethod.MANUAL);
            if (onJoined != null) {
                onJoined.run();
            }
        } else {
            log.infof("No party of host %s to join", hostId);
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    public void joinParty(String hostId, Runnable onJoined, Runnable onDone) {
        join(hostId, onJoined, onDone);
    }

    private Party findByHost(String hostId) {
        final PartiesManager parties = app.findManager(PartiesManager.class);
        if (parties == null || hostId == null) {
            return null;
        }
        for (PartiesFilter filter : PartiesFilter.values()) {
            for (Party party : parties.getParties(filter)) {
                if (hostId.equals(party.getUserId())) {
                    return party;
                }
            }
        }
        return null;
    }
}
