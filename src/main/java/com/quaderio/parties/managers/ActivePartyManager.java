/*
 * Tracks the one party the user is currently in and keeps its side effects in step: the join and
 * leave HTTP calls, the "party.<id>" channel subscription, the "host.<userId>" presence
 * connection, and accumulated listening time. joinParty leaves any current party first. It then
 * takes the party from PartiesManager's cache, or fetches it, before sendJoinRequest runs. Pause
 * and resume events from the event bus bank listening time and suspend or reconnect host presence,
 * and listeners hear of each join and leave.
 */
package com.quaderio.parties.managers;

import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.HttpService;
import com.quaderio.RequestBuilder;
import com.quaderio.ServiceHub;
import com.quaderio.App;
import com.quaderio.ListenerProxy;
import com.quaderio.PartyJoinCoordinator;
import com.quaderio.ListenStatsManager;
import com.quaderio.ListenStats;
import com.quaderio.HostPresenceManager;
import com.quaderio.RealtimeEvents;
import com.quaderio.ChannelSubscriptionManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.Preconditions;
import com.quaderio.Callback;
import com.quaderio.parties.models.Party;
import okhttp3.Request;
import com.quaderio.Disposable;

public class ActivePartyManager extends ListenerProxy<ActivePartyManager.Listener> implements Disposable {
	private final ServiceHub context;
	private Party party;
	/**
	 * Id of the most recent join attempt; lets a late fetch for an earlier join be ignored.
	 */
	private String pendingPartyId;
	/**
	 * Start of the listening interval not yet added to the party's stats.
	 */
	private long lastTickMillis;

	public ActivePartyManager(final ServiceHub context) {
		this.context = Preconditions.checkNotNull(context);
		context.getEventBus().subscribe(this, ServiceHub.ResumeEvent.class, event -> onResume());
		context.getEventBus().subscribe(this, ServiceHub.PauseEvent.class, event -> onPause());
	}

	@Override
	public void dispose() {
		// Only the event-bus subscriptions made in the constructor are removed; the current party
		// is not left.
		context.getEventBus().unsubscribeAll(this);
	}

	public Party getParty() {
		return party;
	}

	public void joinParty(final String partyId, final PartyJoinMethod joinMethod) {
		if (party != null) {
			leaveParty(party.getId());
		}

		pendingPartyId = partyId;
		party = context.get(PartiesManager.class).getPartyById(partyId);
		if (party == null) {
			context.get(PartiesManager.class).fetchParty(partyId, loadedParty -> {
				if (loadedParty == null) {
					AppUtils.reportException(new IllegalStateException(String.format("Attempt to join party which no longer exists, id=%s", partyId)));
				} else if (party == null && partyId.equals(pendingPartyId)) {
					party = loadedParty;
					sendJoinRequest(partyId, joinMethod);
				}
			}, PartiesManager.PartiesUpdateReason.OTHER);
		} else {
			sendJoinRequest(partyId, joinMethod);
		}
	}

	public void leaveParty(final String id) {
		if (party != null && party.getId().equals(id)) {
			Request request = new RequestBuilder(App.getInstance()).path(String.format("api/parties/%s/leave", id)).post().authenticated().build();
			// The leave is fire-and-forget, because the handler reports every response as handled.
			context.get(HttpService.class).send(request, response -> true);

			// This must run while party is still set, since recordElapsedTime reads it.
			recordElapsedTime();

			final Party oldParty = party;
			// Party is cleared before listeners run, so getParty() returns null inside
			// onPartyLeft.
			party = null;
			listeners.onPartyLeft(oldParty);
			context.get(HostPresenceManager.class).disconnect(String.format("host.%s", oldParty.getUser().id), false);

			context.get(ChannelSubscriptionManager.class).unsubscribe(String.format("party.%s", oldParty.getId()));
		}
	}

	@ScreenAnnotations.Subscribe(event = RealtimeEvents.Reconnected.class)
	public void onRejoinEvent(final RealtimeEvents.Reconnected rejoinEvent) {
		if (party != null) {
			// Rejoining the same id goes through leaveParty first, so the server sees a leave and
			// then a join, and subscriptions and presence are renewed.
			joinParty(party.getId(), PartyJoinMethod.AUTO_JOIN);
		}
	}

	public void recordElapsedTime() {
		if (party != null) {
			ListenStats listenEventsManager = context.get(ListenStatsManager.class).getStats(party.getId());
			if (listenEventsManager != null) {
				// Example: lastTickMillis 10000 and a current time of 25500 add 15.5 seconds. The
				// tick then moves to now so that span isn't counted twice. When the party has no
				// stats, the tick stays where it was.
				final double elapsedSeconds = (context.getTimeMillis() - lastTickMillis) / 1000.0;
				listenEventsManager.setListenSeconds(listenEventsManager.getListenSeconds() + elapsedSeconds);
				lastTickMillis = context.getTimeMillis();
			}
		}
	}

	private void sendJoinRequest(final String id, final PartyJoinMethod joinMethod) {
		lastTickMillis = context.getTimeMillis();

		// Listeners are told of the join before the server responds, and a failed request does not
		// undo it.
		listeners.onPartyJoined(party, joinMethod);
		if (party.getChannel() != null) {
			context.get(PartyJoinCoordinator.class).start(party.getChannel().getId());
		}
		context.get(ChannelSubscriptionManager.class).subscribe(String.format("party.%s", id));
		setHostOnline(true);

		Request request = new RequestBuilder(App.getInstance()).path(String.format("api/parties/%s/join", id)).post().authenticated().build();
		context.get(HttpService.class).send(request, response -> {
			if (response.isSuccessful()) {
				// The body is read on the HTTP callback thread. Only the party refetch is posted
				// to the main thread, and it is skipped if the party was left in the meantime.
				final String body = response.body().string();
				log.info("request returned - response=%s", body);

				ThreadUtils.runOnMainThread(() -> {
					if (party != null) {
						context.get(PartiesManager.class).fetchParty(party.getId(), null, PartiesManager.PartiesUpdateReason.OTHER);
					}
				});
				return true;
			}
			log.warning("request failed");
			return false;
		});
	}

	private void onPause() {
		// Time is banked up to the pause and onResume restarts the interval, so time spent in the
		// background is not counted.
		recordElapsedTime();
		setHostOnline(false);
	}

	private void onResume() {
		lastTickMillis = context.getTimeMillis();
		setHostOnline(true);
	}

	private void setHostOnline(final boolean online) {
		if (party == null) {
			return;
		}

		if (online) {
			context.get(HostPresenceManager.class).connect(String.format("host.%s", party.getUser().id), false);
		} else {
			context.get(HostPresenceManager.class).suspend(String.format("host.%s", party.getUser().id), false);
		}
	}

	public interface Listener {
		void onPartyLeft(Party party);

		void onPartyJoined(Party party, PartyJoinMethod joinMethod);
	}

	public enum PartyJoinMethod {
		AUTO_JOIN,
		MANUAL,
		CHANNEL_UPDATE
	}
}
