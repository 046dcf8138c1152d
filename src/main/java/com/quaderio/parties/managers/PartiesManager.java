/*
 * Caches parties fetched from the server, both per list filter and by id, and keeps paging state
 * for the current filter. Network callbacks parse JSON on the HTTP thread and post their changes
 * to shared state to the main thread, where listeners are notified. Party objects are kept by id
 * and reloaded in place, so one instance can appear in several filter lists and in holders such as
 * ActivePartyManager. Realtime party messages, follow changes and session or navigation events
 * update the cache, push-topic subscriptions, user id or paging state.
 */
package com.quaderio.parties.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.analytics.firebase.FirebaseOS;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.HttpService;
import com.quaderio.RequestBuilder;
import com.quaderio.JsonCodecs;
import com.quaderio.ServiceHub;
import com.quaderio.App;
import com.quaderio.ListenerProxy;
import com.quaderio.FollowingList;
import com.quaderio.HostFollowing;
import com.quaderio.PartyReservation;
import com.quaderio.RealtimeEvents;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.PlayerSession;
import com.quaderio.Preconditions;
import com.quaderio.Callback;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.ui.widgets.PartiesFilterButton.PartiesFilter;
import com.quaderio.WorldNavigator;
import okhttp3.Request;
import com.quaderio.JsonReader;
import com.quaderio.user.User;
import com.quaderio.world.nav.NavigationManager;

import java.io.Serializable;

public class PartiesManager extends ListenerProxy<PartiesManager.Listener> {
	public static final PartiesFilter DEFAULT_FILTER = PartiesFilter.OFFICIAL;
	public static final PartiesFilter VIEWS_FILTER = PartiesFilter.VIEWS;

	private final ServiceHub context;
	/**
	 * Holds one party list per filter value, each created in the constructor.
	 */
	private final ObjectMap<PartiesFilter, Array<Party>> partiesByFilter = new ObjectMap<>(PartiesFilter.defaultFilters().size);
	/**
	 * Keeps a single instance per party id, reused by every list and by fetchParty, updateParty
	 * and realtime updates.
	 */
	private final ObjectMap<String, Party> partiesById = new ObjectMap<>();
	private String userId;
	private PartiesFilter filter;
	/**
	 * True while a reservation request is in flight; cleared on the main thread on success or
	 * failure.
	 */
	private boolean reserving;
	private ResultsPage nextPage;
	private ResultsPage prevPage;
	private ResultsPage currentPage;
	/**
	 * Party id for selectParty to prefer; kept until a party with that id is cached.
	 */
	private String pendingPartyId;

	public PartiesManager(final ServiceHub context) {
		this.context = Preconditions.checkNotNull(context);

		for (PartiesFilter filter : PartiesFilter.values()) {
			partiesByFilter.a(filter, new Array<>());
		}

		final User loggedInUser = context.get(PlayerSession.class).getUser();
		// Without a logged-in user, userId is null. It is passed to the filter when list queries
		// are built and updated by onUserChanged.
		userId = loggedInUser != null ? loggedInUser.userId : null;

		resetState();
	}

	public void requestReservation() {
		reserving = true;

		// Requests a reservation
		Request request = new RequestBuilder(App.getInstance()).path("api/parties/reservation").post().authenticated().build();
		context.get(HttpService.class).send(request, response -> {
			if (response.isSuccessful()) {
				final String body = response.body().string();
				log.info("request returned - response=%s", body);
				final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(body);
				final PartyReservation reservation = new PartyReservation();
				reservation.read(data);

				ThreadUtils.runOnMainThread(() -> {
					reserving = false;
					listeners.onReservationLoaded(reservation);
				});
				return true;
			}
			log.warning("request failed");
			// Failure only clears the flag, and listeners get no reservation event.
			ThreadUtils.runOnMainThread(() -> {
				reserving = false;
			});
			return false;
		});
	}

	//Preference 1: Chosen Pending Party ID if valid
	//Preference 2: View Count
	//Preference 3: null
	public Party selectParty() {
		// The pending id is consumed only when its party is already cached; otherwise it stays for
		// a later call.
		if (pendingPartyId != null) {
			final Party party = getPartyById(pendingPartyId);
			if (party != null) {
				pendingPartyId = null;
				return party;
			}
		}

		// Falls back to the views list as it was filled by the last fetch with that filter.
		final Array<Party> partyArray = partiesByFilter.b(VIEWS_FILTER);
		if (partyArray.size > 0) {
			return partyArray.d();
		}

		return null;
	}

	public Array<Party> getParties(final PartiesFilter filter) {
		return partiesByFilter.b(filter).b();
	}

	public Party getPartyById(final String partyId) {
		return partiesById.b(partyId);
	}

	public boolean hasNextPage() {
		return nextPage != null;
	}

	public boolean hasPrevPage() {
		return prevPage != null;
	}

	public boolean isReserving() {
		return reserving;
	}

	public void removeParty(final Party party) {
		partiesById.j(party.getId());
		for (Array<Party> partyList : partiesByFilter.k()) {
			for (int i = 0; i < partyList.size; i++) {
				if (partyList.b(i).getId().equals(party.getId())) {
					partyList.c(i);
					break;
				}
			}
		}
		// ActivePartyManager leaves only if this is the party the user is in; otherwise the call
		// has no effect.
		context.get(ActivePartyManager.class).leaveParty(party.getId());
		listeners.onPartiesUpdated(this, PartiesUpdateReason.OTHER);
	}

	public void refreshPrevPage() {
		// With no previous page this passes null. Since the filter is unchanged, the current page
		// is simply fetched again; refreshNextPage behaves the same.
		fetchParties(filter, PartiesUpdateReason.UPDATED_FILTER, prevPage);
	}

	public void refreshNextPage() {
		fetchParties(filter, PartiesUpdateReason.UPDATED_FILTER, nextPage);
	}

	public void fetchParties(final PartiesFilter filter, final PartiesUpdateReason partiesUpdateReason, final ResultsPage resultsPage) {
		final PartiesFilter partiesFilter = filter == null ? this.filter : filter;
		// A page replaces currentPage when one is given or when the filter changes. Example: at
		// offset 20 of OFFICIAL, changeFilter(OFFICIAL) keeps offset 20, while changeFilter(VIEWS)
		// resets to the first, unpaged request.
		if (resultsPage != null || this.filter != partiesFilter) {
			currentPage = resultsPage;
		}
		this.filter = partiesFilter;

		StringBuilder query = new StringBuilder(String.format("api/parties/list%s", partiesFilter.buildQuery(userId)));
		if (currentPage != null) {
			// Paging parameters are appended with '&', after whatever query string the filter
			// builds.
			query.append(String.format("&offset=%d&limit=%d&fallback=true", currentPage.offset, currentPage.limit));
		}

		// Get parties from the web server
		Request request = new RequestBuilder(App.getInstance()).path(query.toString()).build();

		// Listeners hear of the page when the request starts, before any data arrives.
		listeners.onPageLoaded(partiesFilter, currentPage);

		context.get(HttpService.class).send(request, response -> {
			if (response.isSuccessful()) {
				final String body = response.body().string();
				log.info("request returned - response=%s", body);

				final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(body);
				final GdxMap<String, Object> pages = new ObjectMap<>();
				if (data.a("pages")) {
					// Each entry under "pages" becomes a ResultsPage. A response without "pages"
					// leaves both prevPage and nextPage null, so hasPrevPage and hasNextPage turn
					// false.
					data.<String, Object>g("pages").a((key, value) -> pages.a(key, JsonCodecs.fromMap(PartiesManager.ResultsPage.class, (GdxMap) value)));
				}

				ThreadUtils.runOnMainThread(() -> {
					prevPage = (ResultsPage) pages.b("prev");
					nextPage = (ResultsPage) pages.b("next");

					Array<Party> currentPartyList = null;
					if (partiesFilter != null) {
						// Clear out the list
						currentPartyList = partiesByFilter.b(partiesFilter);
						if (currentPartyList != null) {
							currentPartyList.a();
						}
					}

					// Without a "parties" key, the filter's list stays emptied and listeners are
					// not notified.
					if (data.a("parties")) {
						// Update the party information
						final Array<GdxMap<String, Object>> parties = data.getArray("parties");
						for (final GdxMap<String, Object> partyData : parties) {
							// Known parties are reloaded in place, so references held elsewhere
							// see the new data.
							Party party = partiesById.b(partyData.i("id"));
							if (party == null) {
								party = new Party();
							}
							party.load(partyData);
							partiesById.a(party.getId(), party);
							if (currentPartyList != null) {
								currentPartyList.a(party);
							}
						}
						listeners.onPartiesUpdated(this, partiesUpdateReason);
					}
				});
				return true;
			}
			log.warning("request failed");
			return false;
		});
	}

	public void changeFilter(final PartiesFilter partiesFilter) {
		fetchParties(partiesFilter, PartiesUpdateReason.OTHER, null);
	}

	public void fetchParty(final String partyId, final Callback.Consumer<Party> callback, final PartiesUpdateReason partiesUpdateReason) {
		// Get the party from the web server
		Request request = new RequestBuilder(App.getInstance()).path(String.format("api/parties/party/%s?expand=state,activity,actions", partyId)).build();
		context.get(HttpService.class).send(request, response -> {
			if (response.isSuccessful()) {
				final String body = response.body().string();
				log.info("request returned - response=%s", body);

				final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(body);
				ThreadUtils.runOnMainThread(() -> {
					Party party = partiesById.b(data.i("id"));
					if (party == null) {
						party = new Party();
					}
					party.load(data);
					partiesById.a(party.getId(), party);
					// The callback runs before listeners are notified.
					if (callback != null) {
						callback.accept(party);
					}
					listeners.onPartiesUpdated(this, partiesUpdateReason);
				});
				return true;
			}
			// A 404 counts as handled and gives the callback null, which ActivePartyManager uses
			// to report a vanished party. Other failures never call the callback.
			if (response.code() == 404) {
				// The party no longer exists, ignore
				log.warning("could not find party");

				ThreadUtils.runOnMainThread(() -> Callback.Util.accept(callback, null));
				return true;
			}
			log.warning("request failed");
			return false;
		});
	}

	public void setPendingPartyId(String partyId) {
		pendingPartyId = partyId;
	}

	/**
	 * Performs the same merge as fetchParty, but synchronously on the caller's thread and without
	 * notifying listeners.
	 */
	public Party updateParty(ObjectMap<String, Object> map) {
		Party party = partiesById.b(map.i("id"));
		if (party == null) {
			party = new Party();
		}
		party.load(map);
		partiesById.a(party.getId(), party);
		return party;
	}

	/**
	 * Resets only the filter and paging; cached parties are kept.
	 */
	private void resetState() {
		filter = DEFAULT_FILTER;
		prevPage = null;
		nextPage = null;
		currentPage = null;
	}

	@ScreenAnnotations.Subscribe(thread = ThreadUtils.ThreadPreference.ANY, event = RealtimeEvents.MessageReceived.class)
	private void onRealtimeMessage(final RealtimeEvents.MessageReceived systemEvent) {
		// The "party.<id>" topic is the one ActivePartyManager subscribes to. This handler may run
		// on any thread, so parsing happens here and changes are posted to the main thread.
		if (systemEvent.topic.startsWith("party.")) {
			final String partyId = systemEvent.topic.substring("party.".length());
			final Party party = partiesById.b(partyId);

			final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(systemEvent.payload);
			final String eventType = data.i("class");
			switch (eventType) {
				case "partyStateUpdated":
					// Messages for parties not in the cache are ignored.
					if (party != null) {
						ThreadUtils.runOnMainThread(() -> party.load(data));
					}
					break;
				case "partyDeleted":
					if (party != null) {
						ThreadUtils.runOnMainThread(() -> removeParty(party));
					}
					break;
				// Sticker messages are accepted without action so they are not reported as
				// unhandled.
				case "stickerReceived":
					break;
				default:
					AppUtils.reportException(new IllegalStateException(String.format("Unhandled broadcast party state=%s", eventType)));
					break;
			}
		}
	}

	/**
	 * Subscribes to the push topic of every followed host
	 */
	@ScreenAnnotations.Subscribe(event = FollowingList.FollowingChangedEvent.class)
	private void onFollowedHostsLoaded(final FollowingList.FollowingChangedEvent event) {
		final FirebaseOS firebase = context.getOS().getFirebase();
		// Without Firebase on this OS, no topics are subscribed.
		if (firebase == null) {
			return;
		}
		for (String hostId : event.ids) {
			firebase.subscribeTopic(String.format("party.host.%s", hostId));
		}
	}

	@ScreenAnnotations.Subscribe(event = PlayerSession.PlayerUpdateEvent.class)
	private void onUserChanged(final PlayerSession.PlayerUpdateEvent accountSignInEvent) {
		// Only the id used by later list queries changes; cached lists are not refetched.
		userId = accountSignInEvent.user != null ? accountSignInEvent.user.userId : null;
	}

	@ScreenAnnotations.Subscribe(event = WorldNavigator.NavigationEvent.class)
	private void onNavigationChanged(final WorldNavigator.NavigationEvent menuChanged) {
		// Any navigation type other than RADIO restores the default filter and clears paging.
		if (menuChanged.navigationType != NavigationManager.NavigationType.RADIO) {
			resetState();
		}
	}

	/**
	 * Subscribes to or unsubscribes from a host's push topic when the host is followed or unfollowed
	 */
	@ScreenAnnotations.Subscribe(event = HostFollowing.Toggled.class)
	private void onHostToggled(final HostFollowing.Toggled event) {
		final FirebaseOS firebase = context.getOS().getFirebase();
		if (firebase == null) {
			return;
		}
		if (event.followed) {
			firebase.subscribeTopic(String.format("party.host.%s", event.hostId));
		} else {
			firebase.unsubscribeTopic(String.format("party.host.%s", event.hostId));
		}
	}

	public enum PartiesUpdateReason {UPDATED_FILTER, OTHER}

	/**
	 * Paging cursor read by JsonCodecs from the response's "pages" entries; two pages are equal
	 * when both limit and offset match.
	 */
	public static class ResultsPage implements Serializable {
		public final int limit;
		public final int offset;

		public ResultsPage() {
			limit = 0;
			offset = 0;
		}

		@Override
		public boolean equals(final Object other) {
			if (this == other) {
				return true;
			}
			if (other == null || getClass() != other.getClass()) {
				return false;
			}

			final ResultsPage that = (ResultsPage) other;
			if (limit != that.limit) {
				return false;
			}
			return offset == that.offset;

		}
	}

	/**
	 * onReservationLoaded and the onPartiesUpdated calls from fetch responses are posted to the
	 * main thread. onPageLoaded runs on the thread that called fetchParties.
	 */
	public interface Listener {
		void onReservationLoaded(PartyReservation reservation);

		void onPartiesUpdated(PartiesManager partiesManager, PartiesUpdateReason partiesUpdateReason);

		void onPageLoaded(PartiesFilter filter, ResultsPage resultsPage);
	}
}
