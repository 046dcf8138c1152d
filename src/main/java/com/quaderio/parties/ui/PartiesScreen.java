/*
 * Keeps one current party for the app and wires it to the rest of the system. On activation it
 * enters a pending party if one was set; otherwise it fetches the default party and skips ids
 * already found dead. setParty is the only place the current party id changes: it swaps the
 * channel listener, realtime listener and party tracker, updates the layout and posts
 * PartyChangedEvent. Event handlers react to channel updates, deletions, selection, state changes,
 * realtime reconnects and app resume. Several of them call validateParty, which refetches the
 * party and, if it is gone, marks it dead and looks for another.
 */
package com.quaderio.parties.ui;

import com.quaderio.App;
import com.quaderio.AppContext;
import com.quaderio.Callbacks;
import com.quaderio.ChannelListener;
import com.quaderio.ChannelUpdatedEvent;
import com.quaderio.PartyDeletedEvent;
import com.quaderio.PartySelectedEvent;
import com.quaderio.PartyStateUpdatedEvent;
import com.quaderio.PartyChangedEvent;
import com.quaderio.PartyTracker;
import com.quaderio.PartiesLayout;
import com.quaderio.RealtimeListener;
import com.quaderio.RealtimeEvents;
import com.quaderio.Preconditions;
import com.quaderio.ObjectUtils;
import com.quaderio.parties.api.PartyAPI;
import com.quaderio.parties.models.Party;
import com.quaderio.Persistent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

import java.util.HashSet;
import java.util.Set;

@ScreenAnnotations.Overlay
@ScreenAnnotations.KeepLoaded
@Persistent
@ScreenAnnotations.Background
@ScreenAnnotations.InputBlocking(false)
@ScreenAnnotations.Transparent
public class PartiesScreen extends LayoutScreen<PartiesLayout> {
    /**
     * Context passed to every API call, listener and tracker this screen creates.
     */
    private final AppContext session;
    /**
     * Recreated by setChannel whenever channelId changes; null when there is no channel.
     */
    private ChannelListener channelListener;
    /**
     * Together with realtimeListener, rebuilt only when the party id changes, so repeated setParty
     * calls with the same party keep both.
     */
    private PartyTracker partyTracker;
    private RealtimeListener realtimeListener;
    /**
     * Id of the current party, or null; async callbacks compare against it to drop results for a
     * party that is no longer current.
     */
    private String partyId;
    private String channelId;
    private String userId;
    // Party set before this screen activates; it is picked up on activation
    private static Party pendingParty;
    /** Parties known to be deleted or invalid */
    private final Set<String> deadPartyIds = new HashSet<>();

    @Deprecated
    public PartiesScreen() {
        this(AppContext.current());
    }

    public PartiesScreen(AppContext session) {
        super(new PartiesLayout(session));
        this.session = Preconditions.checkNotNull(session);
    }

    public static void setPendingParty(Party pendingParty) {
        PartiesScreen.pendingParty = pendingParty;
    }

    /**
     * Returns the value read before the finally block clears it, so each pending party is entered
     * at most once.
     */
    private static synchronized Party takePendingParty() {
        try {
            return pendingParty;
        } finally {
            pendingParty = null;
        }
    }

    @Override
    public void attachLayout() {
        // Nothing to set up here
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Each activation resolves the party again, so a party set while the screen was inactive
        // takes effect here.
        refreshParty();
    }

    private void refreshParty() {
        log.debug("checkParties");
        final Party pendingParty = takePendingParty();
        // A pending party takes priority over the default party and is neither checked against
        // deadPartyIds nor validated.
        if (pendingParty != null) {
            log.debugf("We have a pending party, entering %s", pendingParty.getId());
            setParty(pendingParty);
            return;
        }
        log.debug("Fetching default Party");
        // The callback is wrapped with rootTable, so it is tied to this screen's lifecycle.
        PartyAPI.getDefaultParty(session, Callbacks.wrap(rootTable, newParty -> {
            if (newParty != null) {
                // Ids stay in deadPartyIds for the screen's lifetime, so a deleted party returned
                // as the default is refused and the screen shows no party.
                if (!deadPartyIds.contains(newParty.getId())) {
                    log.debugf("Default party received (%s)", newParty);
                    setParty(newParty);
                } else {
                    log.debug("Default party received but we know it is dead");
                    setParty(null);
                }
            } else {
                log.debug("No default party available");
                setParty(null);
            }
        }));
    }

    @ScreenAnnotations.Subscribe(event = ChannelUpdatedEvent.class)
    private void onChannelUpdated(ChannelUpdatedEvent event) {
        if (ObjectUtils.equals(channelId, event.channelId)) {
            final String newPartyId = event.party != null ? event.party.getId() : null;
            // Only a change of party id triggers replacement; the same id is left alone even if
            // other fields differ.
            if (!ObjectUtils.equals(partyId, newPartyId)) {
                // If a channel has been updated with our channel, we should replace our party. Keeping null as a possibility.
                log.debug("Channel has updated, replacing the Party");
                setParty(event.party);
                if (event.party != null) {
                    // A null party is not validated; the screen simply has none.
                    validateParty(event.party.getId());
                }
            } else {
                log.debug("Channel update received but no change");
            }
        }
    }

    @ScreenAnnotations.Subscribe(event = PartyDeletedEvent.class)
    private void onPartyDeleted(PartyDeletedEvent event) {
        log.debugf("onPartyDeleted(%s)", event);
        // Deletion of any party other than the current one is ignored and not added to
        // deadPartyIds.
        if (ObjectUtils.equals(event.partyId, partyId)) {
            log.debug("Party was deleted!");
            // Recorded before refreshParty, so the default fetch that follows cannot re-enter the
            // same party.
            deadPartyIds.add(event.partyId);
            setParty(null);
            refreshParty();
        }
    }

    @ScreenAnnotations.Subscribe(event = PartySelectedEvent.class)
    private void onPartySelected(PartySelectedEvent event) {
        log.debugf("onPartySelected(%s)", event);
        // Requires a non-null event.party, since its id is read right after.
        setParty(event.party);
        validateParty(event.party.getId());
    }

    @ScreenAnnotations.Subscribe(event = PartyStateUpdatedEvent.class)
    private void onPartyStateUpdated(PartyStateUpdatedEvent event) {
        // event.partyId must be non-null; when no party is set, partyId is null and every event
        // falls to the else branch.
        if (event.partyId.equals(partyId)) {
            log.debug("Received PartyStateUpdated");
            layout.setPartyState(event.state);
        } else {
            log.debugf("Received PartyStateUpdated for irrelevant party? %s", event.partyId);
        }
    }

    @ScreenAnnotations.Subscribe(event = RealtimeEvents.Connected.class)
    private void onRealtimeConnected() {
        if (partyId != null) {
            // If we have a party, we should validate that it's still active
            log.debug("Realtime connected with Party, validating");
            // The party is refetched on each reconnect; with no party set, nothing happens.
            validateParty(partyId);
        }
    }

    @ScreenAnnotations.Subscribe(event = App.ResumeEvent.class)
    private void onResumed() {
        if (partyId != null) {
            // If we have a party, we should validate that it's still active
            log.debug("Resumed with Party, validating");
            // Same check as on reconnect: every resume refetches the current party, if any.
            validateParty(partyId);
        }
    }

    private void setChannel(String newChannelId) {
        log.debugf("setChannel(%s)", newChannelId);
        // Setting the same channel again does nothing, so an existing listener is not rebuilt.
        if (!ObjectUtils.equals(this.channelId, newChannelId)) {
            this.channelId = newChannelId;
            if (channelListener != null) {
                // The old listener is disposed before a new one is registered, so at most one
                // channel listener is live.
                channelListener.dispose();
                channelListener = null;
            }
            if (newChannelId != null) {
                channelListener = new ChannelListener(session, channelId);
                session.getEvents().register(channelListener);
            }
        }
    }

    private void setParty(Party party) {
        log.debugf("setParty(%s)", party);
        final String newPartyId = party != null ? party.getId() : null;
        // The channel id is null when either the party or its channel is null.
        final String newChannelId = party != null && party.getChannel() != null ? party.getChannel().getId() : null;
        userId = party != null ? party.getUserId() : null;

        // Listeners, tracker and layout are all switched before PartyChangedEvent is posted, so
        // receivers of the event find them following the new party.
        setChannel(newChannelId);
        partyId = newPartyId;
        setRealtimeListener(party);
        setPartyTracker(party);
        layout.setParty(party);

        session.getEvents().post(new PartyChangedEvent(party));
    }

    private void setPartyTracker(Party party) {
        log.debugf("setPartyTracker(%s)", party);

        if (party != null) {
            // This local variable shadows the field; both hold the same id here because setParty
            // assigns the field first.
            String partyId = party.getId();
            if (partyTracker == null || !ObjectUtils.equals(partyTracker.partyId, partyId)) {
                if (partyTracker != null) {
                    // Remove the old tracker
                    log.debugf("Removing old PartyTracker for %s", partyTracker.partyId);
                    partyTracker.dispose();
                }

                // Create a new one
                log.debugf("Creating new PartyTracker for %s", partyId);
                partyTracker = new PartyTracker(session, partyId);
                session.getEvents().register(partyTracker);
            }
        } else {
            if (partyTracker != null) {
                // Remove the old tracker
                log.debugf("Removing old PartyTracker for %s", partyTracker.partyId);
                partyTracker.dispose();
                partyTracker = null;
            }
        }
    }

    private void setRealtimeListener(Party party) {
        log.debugf("setRealtimeListener(%s)", party);

        if (party != null) {
            String partyId = party.getId();
            // Rebuilt when missing or tied to another party id; the user id is read from the party
            // only at creation and is not refreshed for the same party id.
            if (realtimeListener == null || !ObjectUtils.equals(realtimeListener.partyId, partyId)) {
                if (realtimeListener != null) {
                    // Remove the old listener
                    log.debugf("Removed old RealtimeListener (for %s)", realtimeListener.partyId);
                    realtimeListener.dispose();
                }

                // Create a new one
                log.debugf("Creating new RealtimeListener (for %s)", partyId);
                realtimeListener = new RealtimeListener(session, partyId, party.getUserId());
                session.getEvents().register(realtimeListener);
            }
        } else {
            if (realtimeListener != null) {
                // Remove the old listener
                log.debugf("Removed old RealtimeListener (for %s)", realtimeListener.partyId);
                realtimeListener.dispose();
                realtimeListener = null;
            }
        }
    }

    private void validateParty(String partyIdToValidate) {
        log.debugf("validateParty(%s)", partyIdToValidate);
        // The response may arrive after the party has changed, so each branch checks that the
        // validated id is still current.
        PartyAPI.getParty(session, partyIdToValidate, Callbacks.wrap(rootTable, newParty -> {
            if (newParty == null) {
                if (ObjectUtils.equals(partyId, partyIdToValidate)) {
                    log.debug("Party is not valid");
                    // Marks the id dead, clears the party and looks for a default one, and that
                    // lookup skips this id.
                    deadPartyIds.add(partyIdToValidate);
                    setParty(null);
                    refreshParty();
                } else {
                    log.debug("Party is not valid, but has changed");
                }
            } else {
                if (ObjectUtils.equals(partyId, partyIdToValidate)) {
                    log.debug("Party validated");
                    // Replaces the model with the fresh copy; listeners and tracker are kept
                    // because the id is unchanged.
                    setParty(newParty);
                } else {
                    log.debugf("Party validated, but no longer relevant (validated=%s currently=%s)", partyIdToValidate, partyId);
                }
            }
        }));
    }
}
