/*
 * Keeps the local player's crew, its invitations, the public crew list and the crew-cost config in
 * memory, and turns crew actions into CrewAPI calls whose callbacks update that state and announce
 * results on the app event bus. Server data arrives two ways: the init response seen by the bus
 * listener replaces crew, cost and invites together, while per-request callbacks patch the cached
 * Crew in place. Actions on the current crew call requireCrew or requireAdmin first and throw
 * IllegalStateException when that check fails. The busy flag is shared by leaveCrew, deleteCrew
 * and editCrew, so a pending leave or delete blocks a second one and blocks edits. Listeners are
 * registered in the constructor and stay until dispose is called.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewShop;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.CrewWar;
import com.quaderio.crews.api.Congrats;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.api.ServerCrewMessage;
import com.quaderio.crews.api.requests.AcceptCrewInviteRequest;
import com.quaderio.crews.api.requests.ActivateCrewPositionRequest;
import com.quaderio.crews.api.requests.AssignCrewPositionRequest;
import com.quaderio.crews.api.requests.CongratsClaimRequest;
import com.quaderio.crews.api.requests.CreateCrewRequest;
import com.quaderio.crews.api.requests.CrewCongratsRequest;
import com.quaderio.crews.api.requests.CrewDonateRequest;
import com.quaderio.crews.api.requests.CrewIndexRequest;
import com.quaderio.crews.api.requests.CrewPurchaseRequest;
import com.quaderio.crews.api.requests.CrewSearchRequest;
import com.quaderio.crews.api.requests.CrewShopRefreshRequest;
import com.quaderio.crews.api.requests.DeleteCrewRequest;
import com.quaderio.crews.api.requests.EditCrewRequest;
import com.quaderio.crews.api.requests.GetCrewRequest;
import com.quaderio.crews.api.requests.JoinCrewRequest;
import com.quaderio.crews.api.requests.KickMemberRequest;
import com.quaderio.crews.api.requests.LeaveCrewRequest;
import com.quaderio.crews.api.requests.RejectCrewInviteRequest;
import com.quaderio.crews.api.requests.RequestCrewInviteRequest;
import com.quaderio.crews.api.requests.SendCrewMessageRequest;
import com.quaderio.crews.flag.Flag;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.user.User;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

import java.lang.reflect.Field;
import java.util.Iterator;

/**
 * The base model store that caches Crew data in memory
 */
public abstract class CrewStore implements Resettable {

	/**
	 * Price of creating a crew, taken from the crew_cost entry of the init config; it stays 0
	 * until an init response supplies it.
	 */
	private int crewCost;

	/**
	 * Currency for crewCost; null until applyCost has run.
	 */
	private Currency.CurrencyType costCurrency;

	// invites the local user has
	private Array<CrewInvitation> invitations;

	/** Local adjustment to the invite count that the server has not reported yet */
	private int inviteDelta;

	/**
	 * Set while a leave or delete request is pending and cleared by either of its callbacks;
	 * editCrew posts EditFailed while it is set.
	 */
	private boolean busy;

	/**
	 * Public crew index filled by loadCrewIndex; getCrews hands out copies so callers cannot
	 * change this list.
	 */
	private final Array<Crew> crews = new Array<>();

	/**
	 * The local player's current crew, or null when not in one; only setCrew assigns it, so each
	 * change posts CrewSelected.
	 */
	private Crew crew;

	/**
	 * Last selected tab; getTabType falls back to HELP while this is null.
	 */
	private TabbedCrewLayout.CrewTabType tabType;

	/**
	 * Supplies the last-updated timestamp that loadCrew sends; while null, every fetch sends no
	 * timestamp.
	 */
	private TimeSource timeSource;

	public CrewStore() {
		// Subscribing here means each instance starts listening as soon as it is built; dispose
		// must be called to drop the subscriptions.
		registerListeners();
	}

	private EventListener<ApiClient.ApiReceivedEvent> createResponseHandler() {
		return e -> {
			// The init response carries the whole starting state, so crew, cost config and invites
			// are all replaced from it; when it has no crew entry the local crew is cleared.
			if (e.url.equals("init")) {
				applyCrew(e);
				applyConfig(e);
				applyInvites(e);
			} else {
				// A failed crew or raid request is checked for a crew id so that a vanished crew
				// can be dropped from the cache and, if it is the current one, from the store.
				if (e.response.error != null && (e.url.contains("crews") || e.url.contains("raids"))) {
					String crewId = null;
					try {
						// getField only finds public fields, including inherited ones; a request
						// without a public crew_id leaves crewId null, and handleCrewError then
						// does nothing.
						Field f = e.request.getClass().getField("crew_id");
						crewId = (String) f.get(e.request);
					} catch (NoSuchFieldException e1) {
						// OK for classes that don't have a crew_id.
					} catch (IllegalArgumentException e1) {
						Throwables.log(e1);
					} catch (IllegalAccessException e1) {
						Throwables.log(e1);
					}
					handleCrewError(crewId, e.response.error);
				}

				if (e.responseMap.a("war")) {
					setWar(e.responseMap.b("war"));
				}
				if (e.responseMap.a("level")) {
					updateLevelFromJson(e.responseMap.b("level"));
				}
			}
		};
	}

	/**
	 * Checks membership first, so a player with no crew gets the "There is no Crew" message rather
	 * than the admin one.
	 */
	private void requireAdmin() {
		requireCrew();
		if (!isLocalUserAdmin()) {
			throw new IllegalStateException("Player is not an admin");
		}
	}

	private void requireCrew() {
		if (crew == null) {
			throw new IllegalStateException("There is no Crew");
		}
	}

	private void requireNoCrew() {
		if (crew != null) {
			throw new IllegalStateException("There is already a crew");
		}
	}

	/**
	 * Only a "Crew not found" error with a known crew id has an effect: the id is evicted from
	 * CrewCache and, when it matches the current crew, the store is cleared, which posts
	 * CrewSelected with null.
	 */
	private void handleCrewError(final String crewId, final String error) {
		if (crewId != null && error != null) {
			if (error.contains("Crew not found")) {
				CrewCache.remove(crewId);
				if (crew != null && crew.id.equals(crewId)) {
					setCrew(null);
				}
			}
		}
	}

	/** Handles when the server accepts our join request */
	private EventListener<CrewNotificationHandler.RequestAccepted> createJoinHandler() {
		// Ignored when the player already has a crew; otherwise the crew is built from the server
		// record, the local user is added as a member so lookups such as isLocalUserAdmin find
		// them, and it is selected.
		return e -> {
			if (crew == null) {
				Crew newCrew = CrewUtils.crewFromServer(e.crew);
				newCrew.getMembers().register(new CrewUser(GameContext.getModules().getUser()));
				setCrew(newCrew);
			}
		};
	}

	private void applyConfig(ApiClient.ApiReceivedEvent e) {
		final ObjectMap<String, Object> config = e.responseMap.g("config");
		if (config != null && config.a("crew_cost")) {
			applyCost(config.g("crew_cost"));
		}
	}

	/** Applies the {@link Crew} from the init response */
	private void applyCrew(ApiClient.ApiReceivedEvent e) {
		if (e.responseMap.a("crew")) {
			setCrew(CrewUtils.crewFromMap(e.responseMap.g("crew")));
		} else {
			setCrew((Crew) null);
		}
	}

	/**
	 * Reads crew invites from the endpoint
	 */
	private void applyInvites(ApiClient.ApiReceivedEvent e) {
		// The list is replaced wholesale rather than merged, and inviteDelta is reset because the
		// server list now accounts for every invite.
		if (e.responseMap.a("crew_invites")) {
			if (invitations == null) {
				invitations = new Array<>();
			}
			invitations.clear();
			// Each raw entry is converted by Json.fromObject into a CrewInvitation.
			invitations.addAll(CollectionUtils.map(e.responseMap.h("crew_invites"), map -> new Json().fromObject(CrewInvitation.class, map)));
			inviteDelta = 0;
		}
	}

	private EventListener<DanceData> createLogoutHandler() {
		return e -> {
			// Each DanceData event clears both the crew and the invitation list, so getInvitations
			// returns null afterwards.
			clearCrew();
		};
	}

	public abstract BaseScreen createInvitationView(CrewInvitation invite);

	/**
	 * Removes every invitation from the given crew id, then posts InvitesChanged and lowers
	 * inviteDelta by one even when nothing matched; does nothing while the list is null.
	 */
	private void removeInvitation(final String id) {
		if (invitations != null) {
			final Iterator<CrewInvitation> it = invitations.iterator();
			while (it.hasNext()) {
				if (it.next().crew.id.equals(id)) {
					it.remove();
				}
			}
			App.getEventBus().post(new InvitesChanged());
			inviteDelta--;
		}
	}

	/**
	 * Returns false without changes when an invitation from the same crew id is already held, so
	 * adding a second invite from crew "c1" leaves one entry and inviteDelta unchanged. On success
	 * the list grows by one, InvitesChanged is posted and inviteDelta rises by one.
	 */
	public boolean addInvitation(final CrewInvitation invitation) {
		if (invitations == null) {
			invitations = new Array<>();
		}
		for (CrewInvitation existing : invitations) {
			if (existing.crew.id.equals(invitation.crew.id)) {
				return false;
			}
		}
		invitations.add(invitation);
		App.getEventBus().post(new InvitesChanged());
		inviteDelta++;
		return true;
	}

	private void registerListeners() {
		// All three listeners are registered under this store, which lets dispose remove them with
		// a single unregister call.
		App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, createResponseHandler());
		App.getEventBus().register(this, CrewNotificationHandler.RequestAccepted.class, createJoinHandler());
		App.getEventBus().register(this, DanceData.class, createLogoutHandler());
	}

	@Override
	public void dispose() {
		App.getEventBus().unregister(this);
		timeSource = null;
	}

	private void applyCost(final ObjectMap<String, Object> cost) {
		// parseInt throws NumberFormatException on a non-numeric amount; costCurrency is assigned
		// afterwards, so it then keeps its old value.
		crewCost = Integer.parseInt(cost.i("amount"));
		costCurrency = Currency.CurrencyType.fromId(cost.i("currency"));
	}

	/**
	 * Picks one of two paths: when the player has no crew, or crewId names a different crew, a
	 * fresh Crew is built and only announced; otherwise the cached crew is updated in place. A
	 * null crewId counts as the current crew.
	 */
	private void applyCrewUpdate(final ObjectMap<String, Object> map, final String crewId) {
		Crew crew;
		// Apply / assign Crew
		if (this.crew == null || (crewId != null && !this.crew.id.equals(crewId))) {
			// We aren't in a crew or the update is for another crew
			crew = CrewUtils.crewFromMap(map.g("crew"));
		} else {
			// We must be in the crew being updated
			this.crew.getInvitations().clear();
			// The crew's invitation registry is emptied before the map is applied, so entries that
			// updateCrewFromMap does not put back are gone afterwards.
			CrewUtils.updateCrewFromMap(this.crew, map.g("crew"));
			crew = this.crew;

			// Apply messages if present
			if (map.a("messages")) {
				CrewUtils.applyMessages(crew, map.h("messages"));
			}

			// An update that no longer lists the local user as a member clears the crew and posts
			// CrewLeft; CrewUpdated below still carries the updated crew object.
			if (!this.crew.getMembers().containsId(GameContext.getModules().getUser().userId)) {
				setCrew((Crew) null);
				App.getEventBus().post(new CrewLeft());
			}
		}
		App.getEventBus().post(new CrewUpdated(crew));
	}

	public Crew getCrew() {
		return crew;
	}

	/**
	 * Accepts a user's request to join the current crew; the result is posted by {@link CrewAPI}.
	 */
	public void acceptRequest(final CrewUser user) {
		// Uses the current crew's id, so a crew must be held; nothing is changed locally.
		CrewAPI.acceptCrew(crew.id, user.userId);
	}

	/**
	 * Declines a user's request to join the current crew; the result is posted by {@link CrewAPI}.
	 */
	public void declineRequest(final CrewUser user) {
		CrewAPI.rejectCrew(crew.id, user.userId);
	}

	public void setCrew(Crew crew) {
		this.crew = crew;
		// Attaches a StatStoreHolder once per crew object, so addMessage later has a chat store to
		// write to; CrewSelected is posted on every call, including with null.
		if ((crew != null) && !crew.has(StatStoreHolder.class)) {
			crew.put(StatStoreHolder.class, new StatStoreHolder());
		}
		App.getEventBus().post(new CrewSelected(crew));
	}

	public int getCrewCost() {
		return crewCost;
	}

	public Currency.CurrencyType getCostCurrency() {
		return costCurrency;
	}

	private void updateLevel(final CrewLevel level) {
		// Reads the level through the current crew, so a crew must be held; an equal level posts
		// nothing, so repeated responses with the same level stay quiet.
		if (!this.crew.get(CrewLevel.class).equals(level)) {
			crew.put(CrewLevel.class, level);
			App.getEventBus().post(new CrewLevelChanged(level));
		}
	}

	private void updateLevelFromJson(final Object map) {
		final CrewLevel level = new Json().fromObject(CrewLevel.class, map);
		updateLevel(level);
	}

	private void updatePosition(final CrewPosition position) {
		// Replaces the matching position at the same index so list order is kept; when no id
		// matches, the list is left as it was, yet PositionUpdated is still posted.
		final Array<CrewPosition> positions = crew.getPositions();
		for (int i = 0; i < positions.size; i++) {
			if (positions.get(i).id.equals(position.id)) {
				positions.removeIndex(i);
				positions.insert(i, position);
				break;
			}
		}

		App.getEventBus().post(new PositionUpdated(position));
	}

	private void setPositions(Array<CrewPosition> positions) {
		// PositionUpdated with no position tells listeners the whole list changed, unlike the
		// single-position form from updatePosition.
		crew.setPositions(positions);

		App.getEventBus().post(new PositionUpdated());
	}

	public TabbedCrewLayout.CrewTabType getTabType() {
		if (tabType == null) {
			tabType = TabbedCrewLayout.CrewTabType.HELP;
		}
		return tabType;
	}

	public void setTabType(TabbedCrewLayout.CrewTabType tabType) {
		this.tabType = tabType;
	}

	private void setShop(final CrewShop shop) {
		crew.put(CrewShop.class, shop);
		App.getEventBus().post(new ShopChanged(shop));
	}

	/**
	 * Overwrites any earlier war data on the current crew; unlike setShop it posts no event.
	 */
	private void setWar(final Object map) {
		final Json json = new Json();
		final CrewWar warData = json.fromObject(CrewWar.class, map);
		crew.put(CrewWar.class, warData);
	}

	public Array<Crew> getCrews() {
		// Returns a copy so callers can sort or filter it without touching the cached index.
		return new Array<>(crews);
	}

	public Array<CrewInvitation> getInvitations() {
		// null means no invitation data yet, before init or after a DanceData event, which callers
		// must tell apart from an empty copy.
		return invitations == null ? null : new Array<>(invitations);
	}

	// Used for notifications to count the invitations that haven't been viewed yet
	public int getPendingInviteCount() {
		// inviteDelta counts local adds and removals since the last init, and the larger of it and
		// the list size wins. Example: an init with 2 invites resets delta to 0 and gives 2; one
		// addInvitation then gives max(1, 3) = 3; rejecting the only invite from a list of 1
		// leaves size 0 and delta -1, giving 0.
		return Math.max(inviteDelta, (invitations != null) ? invitations.size : 0);
	}

	public boolean isFlagSet(final String flagId) {
		// Looks the id up in the crew's invitation registry; there must be a current crew.
		return crew.getInvitations().containsId(flagId);
	}

	public void inviteUser(final User user) {
		if (crew == null) {
			throw new IllegalStateException("Local user is not part of a crew");
		}
		if (user != null) {
			// The invited user enters the crew's invitation registry only in the no-argument
			// callback; the message callback does nothing.
			CrewAPI.inviteCrewMember(crew.id, user.userId, new TextCallback() {
				@Override
				public void run() {
					crew.getInvitations().register(new CrewUser(user));
				}

				@Override
				public void run(String message) {
				}
			});
		}
	}

	public boolean isLocalUserAdmin() {
		if (crew == null) {
			return false;
		}

		final String localId = GameContext.getModules().getUser().userId;
		// A local user missing from the members is logged as a non-fatal error, with the member
		// list, and treated as not an admin rather than throwing.
		CrewUser local = (CrewUser) crew.getMembers().getUser(localId);
		if (local == null) {
			Log.logWarningFormat("localId %s members:%s", localId, crew.getMembers().getAll());
			AppUtils.logNonFatal(new NullPointerException("Could not find local player (" + localId + ") in the Crew"));
			return false;
		}

		return local.isAdmin();
	}

	public boolean isSoleAdmin() {
		if (crew == null) {
			return false;
		}

		// Counts admins only after confirming the local user is one. Example: members A (local,
		// admin), B (admin) and C give a count of 2, so false; with A as the only admin it is
		// true.
		if (!isLocalUserAdmin()) {
			return false;
		}

		int adminCount = 0;
		for (CrewUser u : crew.getMembers().getAll()) {
			if (u.isAdmin()) {
				adminCount++;
			}
		}
		return adminCount == 1;
	}

	public boolean isInCrew() {
		return crew != null;
	}

	/** Join a crew - must be open otherwise use {@link #requestInvite(Crew)} */
	public void joinCrew(final Crew crew) {
		// Closed crews are ignored without any event; the member list changes only in onResponse,
		// where the local user is registered and the crew selected before CrewJoined is posted.
		if (crew.isOpen()) {
			CrewAPI.joinCrew(crew.id, new CrewAPI.JoinCrewCallback() {
				@Override
				public void onDone() {
					App.getEventBus().post(new CrewJoinFailed());
				}

				@Override
				public void onResponse(JoinCrewRequest.JoinCrewResponse response) {
					crew.getMembers().register(new CrewUser(GameContext.getModules().getUser()));
					setCrew(crew);
					App.getEventBus().post(new CrewJoined());
				}
			});
		}
	}

	public void kickMember(final CrewUser user) {
		// Admin rights are checked locally before the request; the member leaves the cached list
		// only in onResponse.
		requireAdmin();
		CrewAPI.kickMember(crew.id, user.userId, new CrewAPI.KickMemberCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new KickFailed());
			}

			@Override
			public void onResponse(KickMemberRequest.KickMemberResponse response) {
				crew.getMembers().removeUser(user);
				App.getEventBus().post(new MemberKicked());
			}
		});
	}

	public void leaveCrew() {
		// A leave already pending makes further calls return at once; both callbacks clear busy so
		// a later attempt can run.
		if (busy) {
			return;
		}
		busy = true;
		requireCrew();
		CrewAPI.leaveCrew(crew.id, new LeaveCrewRequest.LeaveCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new LeaveFailed());
				busy = false;
			}

			@Override
			public void onResponse(LeaveCrewRequest.LeaveCrewResponse response) {
				setCrew((Crew) null);
				App.getEventBus().post(new CrewLeft());
				busy = false;
			}
		});
	}

	public void grantAdmin(final CrewUser user) {
		requireAdmin();

		((CrewUser) crew.getMembers().getUser(user.userId)).setAdmin(true);
		// The member's admin flag is set locally before the request is sent; the no-argument
		// callback only announces CrewUpdated.
		CrewAPI.promoteCrewMember(crew.id, user.userId, new TextCallback() {
			@Override
			public void run() {
				App.getEventBus().post(new CrewUpdated(crew));
			}

			@Override
			public void run(String message) {
			}
		});
	}

	/** Refreshes the shop using the given currency type */
	public void refreshShop(final Currency.CurrencyType type) {
		// Works on the shop, not a crew id; the returned shop replaces the cached one through
		// setShop, which posts ShopChanged before ShopRefreshed.
		CrewAPI.refreshCrewShop(type, new CrewShopRefreshRequest.CrewShopRefreshCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new ShopRefreshFailed());
			}

			@Override
			public void onResponse(CrewShopRefreshRequest.CrewShopRefreshResponse response) {
				setShop(response.shop);
				App.getEventBus().post(new ShopRefreshed());
			}
		});
	}

	public void rejectInvite(final Crew crew) {
		// A null crew is rejected up front with an explicit message.
		if (crew == null) {
			throw new NullPointerException("Crew must not be null");
		}
		CrewAPI.rejectCrewInvite(crew.id, new CrewAPI.RejectInviteCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new InviteRejectFailed());
			}

			@Override
			public void onResponse(RejectCrewInviteRequest.RejectCrewInviteResponse response) {
				// The invitation is dropped locally only in onResponse, after the server answers.
				removeInvitation(crew.id);
				App.getEventBus().post(new InviteRejected());
			}
		});
	}

	public void requestInvite(final Crew crew) {
		// Only allowed with no current crew; onResponse just marks the given crew as requested and
		// does not join it.
		requireNoCrew();
		CrewAPI.requestCrewInvite(crew.id, new CrewAPI.RequestInviteCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new InviteRequestFailed());
			}

			@Override
			public void onResponse(RequestCrewInviteRequest.RequestCrewInviteResponse response) {
				crew.setInviteRequested(true);
			}
		});
	}

	public void clearCrew() {
		// Setting invitations to null, not empty, marks invite data as unknown until the next
		// init.
		setCrew((Crew) null);
		invitations = null;
	}

	public void purchaseOffer(final CrewShop.OfferInfo offerInfo) {
		// As with refreshShop, the response carries the new shop, which replaces the cached one.
		CrewAPI.purchaseOffer(offerInfo.purchaseId, new CrewPurchaseRequest.CrewPurchaseCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new ShopPurchaseFailed());
			}

			@Override
			public void onResponse(CrewPurchaseRequest.CrewPurchaseResponse response) {
				setShop(response.shop);
				App.getEventBus().post(new ShopPurchased());
			}
		});
	}

	/* --------------------------      EVENTS       -------------------------- */
	public class ShopChanged extends Event {

		/**
		 * The shop that setShop has just stored on the crew.
		 */
		public CrewShop shop;

		public ShopChanged(CrewShop shop) {
			this.shop = shop;
		}
	}

	public static class ShopRefreshed extends Event {
	}

	public static class ShopRefreshFailed extends Event {
	}

	public static class CongratsFailed extends Event {
	}

	public static class CongratsSent extends Event {
		public final Array<ObjectMap<String, Object>> logs;
		public final Congrats congrats;

		/**
		 * Both values are passed straight from the congrats response.
		 */
		public CongratsSent(final Array<ObjectMap<String, Object>> logs, final Congrats congrats) {
			this.logs = logs;
			this.congrats = congrats;
		}
	}

	/** Message Sent Successfully */
	public static class MessageSent extends Event {

		public final ServerCrewMessage message;

		public MessageSent(ServerCrewMessage message) {
			this.message = message;
		}
	}

	/** Join Crew Successful */
	public static class CrewJoined extends Event {
	}

	public static class CrewJoinFailed extends Event {
	}

	public static class CrewFetchFailed extends Event {

		/**
		 * Id of the crew that loadCrew failed to fetch, so listeners can tell which request
		 * failed.
		 */
		public final String crewId;

		public CrewFetchFailed(String crewId) {
			this.crewId = crewId;
		}
	}

	public static class CrewSearchFailed extends Event {
	}

	public static class InviteRequestFailed extends Event {
	}

	public static class InviteRejectFailed extends Event {
	}

	public static class InviteRejected extends Event {
	}

	public static class ShopPurchased extends Event {
	}

	public static class ShopPurchaseFailed extends Event {
	}

	public static class PositionUpdated extends Event {

		/**
		 * null when posted from setPositions, meaning the whole list was replaced; set when one
		 * position changed.
		 */
		public final CrewPosition position;

		public PositionUpdated() {
			this.position = null;
		}

		public PositionUpdated(CrewPosition position) {
			this.position = position;
		}
	}

	/** Crew not found with the name */
	public static class CrewNotFound extends Event {

		public final String crewId;

		/**
		 * searchCrew passes the searched name here, so the field holds a name.
		 */
		public CrewNotFound(String name) {
			this.crewId = name;
		}
	}

	public static class CrewLevelChanged extends Event {

		public final CrewLevel level;

		public CrewLevelChanged(CrewLevel level) {
			this.level = level;
		}
	}

	/** The local user failed to leave a crew */
	public static class LeaveFailed extends Event {
	}

	/** The local user left a crew */
	public static class CrewLeft extends Event {
	}

	public static class KickFailed extends Event {
	}

	public static class MemberKicked extends Event {
	}

	/** Pending crew invites have changed */
	public static class InvitesChanged extends Event {
	}

	/** Crew data has been updated */
	public static class CrewUpdated extends Event {

		/**
		 * The crew that was updated; when posted from applyCrewUpdate it may be a crew other than
		 * the current one.
		 */
		public final Crew crew;

		public CrewUpdated(Crew crew) {
			this.crew = crew;
		}
	}

	public static class CrewIndexLoaded extends Event {
	}

	public static class CrewSearchResult extends Event {

		public final Crew crew;

		public CrewSearchResult(Crew crew) {
			this.crew = crew;
		}
	}

	public static class CrewEdited extends Event {
	}

	public static class EditFailed extends Event {
	}

	public static class CrewDonated extends Event {
	}

	public static class DonateFailed extends Event {
	}

	/**
	 * Subclass of CrewLeft, so a deletion event is also an instance of CrewLeft.
	 */
	public static class CrewDeleted extends CrewLeft {
	}

	public static class DeleteFailed extends Event {
	}

	/**
	 * Event fired when a crew is created and populated
	 */
	public static class CrewCreated extends Event {
	}

	public static class CreateFailed extends Event {
	}

	public static class CrewSelected extends Event {

		/**
		 * null when the crew was cleared.
		 */
		public final Crew crew;

		public CrewSelected(Crew crew) {
			this.crew = crew;
		}

	}

	public static class InviteAcceptFailed extends Event {
	}

	public static class InviteAccepted extends Event {
	}

	public static class CongratsClaimFailed extends Event {
	}

	public static class CongratsClaimed extends Event {

		public final Congrats congrats;

		public CongratsClaimed(Congrats congrats) {
			this.congrats = congrats;
		}
	}

	public static class AssignPositionsFailed extends Event {
	}

	public static class PositionsAssigned extends Event {

		/**
		 * null when assignPosition takes its single-position path.
		 */
		public final Array<CrewPosition> positions;

		public PositionsAssigned(Array<CrewPosition> positions) {
			this.positions = positions;
		}
	}

	public static class ActivatePositionFailed extends Event {
	}

	public static class PositionActivated extends Event {

		public final CrewPosition position;

		public PositionActivated(CrewPosition position) {
			this.position = position;
		}
	}

	public void reloadCrew() {
		// Does nothing without a current crew; otherwise it refetches that crew, so loadCrew can
		// send the last-updated timestamp.
		if (crew != null) {
			loadCrew(crew.id);
		}
	}

	public void loadCrew(final String crewId) {
		// A timestamp is sent only when refetching the current crew with a time source set; any
		// other crew, or no source, sends null. Example: with current crew "a", loadCrew("a")
		// sends the source's timestamp and loadCrew("b") sends null.
		final TimeUtils.Timestamp lastUpdated = (crew == null || timeSource == null || !crew.id.equals(crewId)) ? null : timeSource.getTimestamp();
		CrewAPI.getCrew(crewId, lastUpdated, new CrewAPI.GetCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new CrewFetchFailed(crewId));
			}

			@Override
			public void onResponse(GetCrewRequest.GetCrewResponse response) {
				if (response.map.a("crew")) {
					// applyCrewUpdate decides whether the cached crew is patched or a separate
					// crew is only announced.
					applyCrewUpdate(response.map, crewId);
				}
			}
		});
	}

	public void loadCrewIndex() {
		CrewAPI.getCrewIndex(new CrewAPI.CrewIndexCallback() {
			@Override
			public void onResponse(CrewIndexRequest.CrewIndexResponse response) {
				// The index is rebuilt from scratch on each response, so crews no longer listed
				// disappear; onDone does nothing, so the list changes only here.
				crews.clear();
				for (ServerCrew serverCrew : response.crews) {
					crews.add(CrewUtils.crewFromServer(serverCrew));
				}
				App.getEventBus().post(new CrewIndexLoaded());
			}

			@Override
			public void onDone() {
			}
		});
	}

	public void searchCrew(final String name) {
		CrewAPI.searchCrews(name, new CrewAPI.SearchCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new CrewSearchFailed());
			}

			@Override
			public void onResponse(CrewSearchRequest.CrewSearchResponse response) {
				// A null crew in the response means no match, reported as CrewNotFound with the
				// searched name.
				if (response.crew != null) {
					App.getEventBus().post(new CrewSearchResult(CrewUtils.crewFromServer(response.crew)));
				} else {
					App.getEventBus().post(new CrewNotFound(name));
				}
			}
		});
	}

	public void sendCongrats(final Array<String> ids) {
		CrewAPI.sendCongrats(ids, new CrewAPI.SendCongratsCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new CongratsFailed());
			}

			@Override
			public void onResponse(CrewCongratsRequest.CrewCongratsResponse response) {
				App.getEventBus().post(new CongratsSent(response.logs, response.congrats));
			}
		});
	}

	public void sendCrewMessage(final String message) {
		postMessage(message, false);
	}

	/**
	 * Crew posts need a current crew and use its id; global posts send a null crew id and are not
	 * stored in the crew chat.
	 */
	public void postMessage(final String message, final boolean globalPost) {
		final String crewId;
		if (!globalPost) {
			requireCrew();
			crewId = crew.id;
		} else {
			crewId = null;
		}

		CrewAPI.sendCrewMessage(crewId, message, globalPost, new CrewAPI.SendMessageCallback() {
			@Override
			public void onResponse(SendCrewMessageRequest.SendCrewMessageResponse response) {
				final ServerCrewMessage m = response.message;
				// Global messages are marked as group before being announced; crew messages are
				// also added to the crew's chat store.
				if (globalPost) {
					m.group = true;
				} else {
					addMessage(response.message);
				}
				App.getEventBus().post(new MessageSent(m));
			}

			@Override
			public void onDone() {
			}
		});
	}

	private void addMessage(ServerCrewMessage message) {
		// Relies on the StatStoreHolder that setCrew attached, and passes whether the sender is
		// currently online.
		CrewUtils.addChatMessageTo(crew.get(StatStoreHolder.class), message, CrewUtils.isMemberOnline(crew, message.senderId));
	}

	public void createCrew(final String name, final String description, final Flag flag, final boolean open) {
		CrewAPI.createCrew(name, description, flag, open, new CrewAPI.CreateCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new CreateFailed());
			}

			@Override
			public void onResponse(CreateCrewRequest.CreateCrewResponse response) {
				// setCrew here posts CrewSelected for a crew that has only an id; the second
				// CrewSelected below announces it again once name, description, the admin self
				// member and flag are filled in.
				setCrew(new Crew(response.crewId));
				crew.setName(name);
				crew.setDescription(description);

				final CrewUser self = new CrewUser(GameContext.getModules().getUser());
				// The creator is registered as admin so admin-only actions such as editCrew pass
				// requireAdmin at once.
				self.setAdmin(true);
				crew.getMembers().register(self);
				// To allow this to be used without a flag selected, we check for null.
				if (flag != null) {
					crew.put(Flag.class, flag);
				}

				App.getEventBus().post(new CrewCreated());
				App.getEventBus().post(new CrewSelected(crew));
			}
		});
	}

	public void acceptInvite(final Crew crew) {
		if (crew == null) {
			throw new NullPointerException("Crew must not be null");
		}
		CrewAPI.acceptCrewInvite(crew.id, new CrewAPI.AcceptInviteCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new InviteAcceptFailed());
			}

			@Override
			public void onResponse(AcceptCrewInviteRequest.AcceptCrewInviteResponse response) {
				// Accepting one invite clears every held invitation, not just this one, and lowers
				// inviteDelta by one.
				if (invitations != null) {
					invitations.clear();
				}
				inviteDelta--;

				crew.getMembers().register(new CrewUser(GameContext.getModules().getUser()));
				setCrew(crew);
				App.getEventBus().post(new InviteAccepted());
			}
		});
	}

	public void claimCongrats() {
		CrewAPI.claimCongrats(new CrewAPI.ClaimCongratsCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new CongratsClaimFailed());
			}

			@Override
			public void onResponse(CongratsClaimRequest.CongratsClaimResponse response) {
				App.getEventBus().post(new CongratsClaimed(response.congrats));
			}
		});
	}

	public void assignPosition(final String userId, final String positionId) {
		CrewAPI.assignCrewPosition(userId, positionId, new CrewAPI.AssignPositionCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new AssignPositionsFailed());
			}

			@Override
			public void onResponse(AssignCrewPositionRequest.AssignCrewPositionResponse response) {
				CrewPosition assignedPos = null;

				// When the positions array is absent, the single position is read from the raw
				// response map and patched into the list; otherwise the whole list is replaced.
				if (response.positions == null) {
					Log.logError("Error: server didn't send positions array, using single position mode");
					final ObjectMap<String, Object> posJson = response.map.g("position");
					final Json json = new Json();
					assignedPos = json.fromObject(CrewPosition.class, posJson);

					App.getEventBus().post(new PositionsAssigned(response.positions));
					updatePosition(assignedPos);
				} else {
					App.getEventBus().post(new PositionsAssigned(response.positions));
					setPositions(response.positions);
				}
			}
		});
	}

	public void activatePosition(final String positionId) {
		CrewAPI.activateCrewPosition(positionId, new CrewAPI.ActivatePositionCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new ActivatePositionFailed());
			}

			@Override
			public void onResponse(ActivateCrewPositionRequest.ActivateCrewPositionResponse response) {
				// Only announces the activated position; the cached position list is not changed
				// here.
				App.getEventBus().post(new PositionActivated(response.position));
			}
		});
	}

	public void editCrew(final String name, final String description, final Flag flag, final boolean open) {
		// The admin check comes first, so a non-admin gets an exception rather than EditFailed; a
		// pending leave or delete gets EditFailed.
		requireAdmin();

		if (busy) {
			App.getEventBus().post(new EditFailed());
			return;
		}

		CrewAPI.editCrew(crew.id, name, description, flag, open, new CrewAPI.EditCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new EditFailed());
			}

			@Override
			public void onResponse(EditCrewRequest.EditCrewResponse response) {
				crew.setName(name);
				crew.setDescription(description);
				// The flag is stored both as a crew component and through setFlag, with no null
				// check, unlike createCrew.
				crew.put(Flag.class, flag);
				crew.setFlag(flag);
				crew.setOpen(open);
				App.getEventBus().post(new CrewEdited());
				App.getEventBus().post(new CrewSelected(crew));
			}
		});
	}

	public void donate(final int donationAmount) {
		CrewAPI.donateToCrew(donationAmount, new CrewDonateRequest.CrewDonateCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new DonateFailed());
			}

			@Override
			public void onResponse(CrewDonateRequest.CrewDonateResponse response) {
				// The response level goes through updateLevel, so CrewLevelChanged is posted only
				// when it differs from the cached level.
				updateLevel(response.level);
				App.getEventBus().post(new CrewDonated());
			}
		});
	}

	public void deleteCrew() {
		requireAdmin();
		// Unlike leaveCrew, the admin check comes before the busy guard; busy is then held until
		// either callback runs.
		if (busy) {
			return;
		}

		busy = true;
		CrewAPI.deleteCrew(crew.id, new DeleteCrewRequest.DeleteCrewCallback() {
			@Override
			public void onDone() {
				App.getEventBus().post(new DeleteFailed());
				busy = false;
			}

			@Override
			public void onResponse(DeleteCrewRequest.DeleteCrewResponse response) {
				setCrew((Crew) null);
				App.getEventBus().post(new CrewDeleted());
				busy = false;
			}
		});
	}

	public void setTimeSource(TimeSource timeSource) {
		this.timeSource = timeSource;
	}

	/**
	 * Reports when the cached crew was last refreshed; loadCrew asks it for that timestamp.
	 */
	public interface TimeSource {
		public TimeUtils.Timestamp getTimestamp();
	}

	public void setWarChoices(MonsterPieces choices) {
		// Copies choices into the war schedule by index, one per slot, then sends them, so choices
		// must provide at least as many entries as the schedule has. Without cached war data
		// nothing is changed or sent.
		requireAdmin();

		CrewWar crewData = crew.get(CrewWar.class);
		if (crewData != null) {
			final int choicesSize = crewData.schedule.length;
			for (int i = 0; i < choicesSize; i++) {
				crewData.schedule[i].chosen = choices.get(i);
			}

			CrewAPI.updateTroop(choices);
		}
	}

	public void demoteAdmin(final CrewUser user) {
		requireAdmin();

		// Both the passed user and the cached member are demoted before the request; onDone sets
		// both back to admin, and onResponse only posts CrewUpdated.
		user.setAdmin(false);
		((CrewUser) crew.getMembers().getUser(user.userId)).setAdmin(false);

		CrewAPI.unadminMember(crew.id, user.userId, new CrewAPI.UnadminCallback() {
			@Override
			public void onDone() {
				// Revert the local change on failure
				((CrewUser) crew.getMembers().getUser(user.userId)).setAdmin(true);
				user.setAdmin(true);
			}

			@Override
			public void onResponse(APIResponse response) {
				App.getEventBus().post(new CrewUpdated(crew));
			}
		});
	}

	public void revokeAdmin(final CrewUser user) {
		requireAdmin();

		// Removes the user from the pending join requests and sends a rejection of their request
		// to the server.
		crew.getRequests().removeUser(user);

		// No need to update our crew for a user we didn't add to begin with

		CrewAPI.rejectCrew(crew.id, user.userId);
	}

	public void acceptMember(final CrewUser user) {
		requireAdmin();

		// Unlike acceptRequest, this also updates the cache at once: the user moves from requests
		// to members without waiting for a response.
		CrewAPI.acceptCrew(crew.id, user.userId);

		crew.getRequests().removeUser(user);
		crew.getMembers().register(user);
	}

}
