/*
 * Looks up another user's public profile on the server and spreads the result over the event bus.
 * fetchPublicProfile fills a PublicProfileRequest with the target ids and sends it. On success,
 * the response is posted as a ProfileLoadedEvent and then a ProfileStatsEvent before the caller's
 * success callback runs. On failure, a ProfileFailedEvent is posted before the failure action
 * runs. The nested stats types are serializable holders, and LeagueStats, PVPStats and VIPStats
 * have copy constructors.
 */
package com.quaderio.api;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Action;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.settings.PlaceManager;
import com.quaderio.user.Profile;
import com.quaderio.util.Gender;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** Api for fetching other user's public profiles */
public class MonsterProfileAPI {
	/** League stats displayed on profiles */
	public static class LeagueStats implements Serializable {
		public String iconId, name;
		public int stars, tier;

		public LeagueStats() {
		}

		/**
		 * Copies field by field, so the argument must be non-null; the String fields end up shared
		 * with the source, which is harmless because strings are immutable.
		 */
		public LeagueStats(final LeagueStats l) {
			iconId = l.iconId;
			name = l.name;
			stars = l.stars;
			tier = l.tier;
		}
	}

	/**
	 * PVP stats displayed on profiles.
	 */
	public static class PVPStats implements Serializable {
		public LeagueStats league;
		public int losses, rating, wins;

		public PVPStats() {
		}

		public PVPStats(final PVPStats pvp) {
			// A null league stays null in the copy; otherwise the copy gets its own LeagueStats,
			// so changing it leaves the source's league untouched.
			if (pvp.league != null) {
				league = new LeagueStats(pvp.league);
			}
			losses = pvp.losses;
			rating = pvp.rating;
			wins = pvp.wins;
		}
	}

	/**
	 * VIP stats displayed on profiles.
	 */
	public static class VIPStats implements Serializable {
		public boolean active;
		public int level;

		public VIPStats() {
		}

		public VIPStats(final VIPStats vip) {
			active = vip.active;
			level = vip.level;
		}
	}

	public static class ProfileStats implements Serializable {
		public int arenaRank, badge, level, stars, wins, ranking, eventRank, eventStars, power_rating, unique_commons, unique_rares, power_rating_max, victoryPoints;
		public Array<ObjectMap<String, Object>> party;
		public boolean[] badges;
		public String badgeName;
		public PVPStats pvp;
		public VIPStats vip;
		public TimeUtils.Countdown last_seen;
	}

	/**
	 * Event class that holds stats of a the current player or a different user's profile
	 */
	public static class ProfileStatsEvent extends Event {
		public final ProfileStats stats;
		public final String userId;

		public ProfileStatsEvent(final String userId, final ProfileStats stats) {
			this.userId = userId;
			this.stats = stats;
		}
	}

	public static class ProfileLoadedEvent extends Event {
		public final PublicProfileResponse response;

		public ProfileLoadedEvent(final PublicProfileResponse response) {
			this.response = response;
		}
	}

	public static class ProfileFailedEvent extends Event {
	}

	interface ProfileCallback extends ApiClient.Callback {
	}

	public static class PublicProfileRequest extends APIRequest<PublicProfileResponse> {
		/**
		 * Endpoint name handed to APIRequest by the constructor.
		 */
		public static final String URL = "monster_public_profile";

		public String target_id;
		public String target_fb_id;

		public PublicProfileRequest() {
			super(URL);
		}
	}

	public static class PublicProfileResponse extends APIResponse {
		public Profile profile;
		public ProfileStats stats;
		public ServerInventory inventory;
		public String userId, facebookId, login, achievementId, place, status;
		public Gender gender;
		public PlaceManager.JoinInfo joinInfo;
		public ServerCrew crew;
	}

	/** Fetches the public user profile of the given target */
	public static void fetchPublicProfile(final String target_id, final String target_fb_id, final Action.Consumer1<PublicProfileResponse> successCallback, final Action failureAction) {
		final PublicProfileRequest request = new PublicProfileRequest();
		request.target_id = target_id;
		request.target_fb_id = target_fb_id;
		// The response class given here is the one that onSuccess casts back to.
		App.getApiClient().send(request, PublicProfileResponse.class, new ApiClient.CallbackAdapter(new ProfileCallback() {
			@Override
			public void onSuccess(final APIResponse response) {
				onProfileLoaded((PublicProfileResponse) response);
			}

			@Override
			public void onFailure() {
				// Posted before failureAction runs, so bus listeners hear of the failure before
				// the caller does.
				App.getEventBus().post(new ProfileFailedEvent());
				Action.Dispatcher.run(failureAction);
			}

			public void onProfileLoaded(final PublicProfileResponse response) {
				App.getEventBus().post(new ProfileLoadedEvent(response));
				// Uses the userId the server returned rather than the requested target_id, so the
				// event carries an id even when only target_fb_id was sent.
				App.getEventBus().post(new ProfileStatsEvent(response.userId, response.stats));
				// The caller's callback runs last, after both events have been posted, so
				// listeners and callback see the same response object.
				Action.Dispatcher.accept(successCallback, response);
			}
		}));
	}
}
