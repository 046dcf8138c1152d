/*
 * Fetches the player's personal log from the API and defines the response shape it is parsed into.
 * fetchPersonalLog sends a personal_log request through the app's API client and passes the
 * caller's callback along inside a CallbackAdapter. Once parsing is done, prepareLogs must be
 * called so that each entry gets a client-side revenge deadline. The nested serializable classes
 * mirror the response data, and the two event classes each carry a single battle or entry.
 */
package com.quaderio.personallog;

import com.badlogic.gdx.utils.Array;
import com.quaderio.ApiClient.CallbackAdapter;
import com.quaderio.ApiClient.CompletableResponseCallback;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class PersonalLogAPI {
	public static void fetchPersonalLog(final PersonalLogCallback callback) {
		PersonalLogRequest request = new PersonalLogRequest();
		App.getApiClient().send(request, PersonalLogResponse.class, new CallbackAdapter<>(callback));

	}

	public static class PersonalLogResponse extends APIResponse {
		public Array<PersonalLogEntry> logs;
		public Array<FriendRequest> friend_requests;
		/**
		 * This field is private so that reads go through getTroopRequests, which never returns
		 * null.
		 */
		private Array<CrewInvitation> troop_requests;
		public Array<PersonalLogCategory> categories;

		/**
		 * Call after parsing response to create necessary data structures
		 */
		public void prepareLogs() {
			// Call this after parsing and before reading revenge_timestamp, because that field is
			// set only here and counts from the moment of the call, not from when the server
			// answered.
			for (PersonalLogEntry entry : logs) {
				entry.updateRevengeTimestamp();
			}
		}

		public Array<CrewInvitation> getTroopRequests() {
			// When the response had no troop_requests, an empty array is created and kept, so
			// repeated calls return the same instance.
			if (troop_requests == null) {
				troop_requests = new Array<CrewInvitation>();
			}
			return troop_requests;
		}
	}

	public static class PersonalLogRequest extends APIRequest<PersonalLogResponse> {
		public PersonalLogRequest() {
			super("personal_log");
		}
	}

	@SuppressWarnings("serial")
	public static class PersonalLogEntry implements Serializable {
		public String user_id;
		public String login;
		public String category;
		public String button_text;
		public String description;
		public Integer revenge_seconds; // time in seconds until the event can be revenged
		public TimeUtils.Timestamp revenge_timestamp; // client-generated timestamp for the revenge based on revenge seconds
		public TimeUtils.Timestamp timestamp;
		public Integer pr;

		public PersonalLogBattle battle;
		public String revenge_text;
		public ServerInventory inventory;
		public String type;

		public void updateRevengeTimestamp() {
			// Entries without revenge_seconds keep whatever revenge_timestamp they had; otherwise
			// seconds are turned into milliseconds, so 90 gives a deadline 90000 ms from now.
			if (revenge_seconds != null) {
				revenge_timestamp = TimeUtils.Timestamp.fromNowMillis(revenge_seconds * 1000);
			}
		}
	}

	@SuppressWarnings("serial")
	public static class FriendRequest implements Serializable {
		public String user_id;
		public String login;
		public ServerInventory inventory;

		public User toUser() {
			// Builds a fresh User on every call, copying only the id, login and inventory.
			User user = new User(user_id);
			user.setLogin(login);
			user.setInventory(inventory);
			return user;
		}
	}

	@SuppressWarnings("serial")
	public static class PersonalLogCategory implements Serializable {
		public String name;
		public String type;
	}

	@SuppressWarnings("serial")
	public static class PersonalLogBattle implements Serializable {
		public String title;
		public String message;
		public String event_id;
		public PersonalLogEnemy enemy;
		public String type;
		public int revenge_count;
		public int revenge_count_max;
	}

	@SuppressWarnings("serial")
	public static class PersonalLogEnemy implements Serializable {
		public ServerInventory inventory;
		public String monster_id;
		public String name;
		public String power_rating;
	}

	/**
	 * Each event wrapper holds one battle or entry in a final field, so the payload can't be
	 * swapped after the event is built.
	 */
	public static class PersonalLogBattleEvent extends Event {
		public final PersonalLogBattle battle;

		public PersonalLogBattleEvent(PersonalLogBattle battle) {
			this.battle = battle;
		}
	}

	public static class PersonalLogEntryEvent extends Event {
		public final PersonalLogEntry entry;

		public PersonalLogEntryEvent(PersonalLogEntry entry) {
			this.entry = entry;
		}
	}

	public interface PersonalLogCallback extends CompletableResponseCallback<PersonalLogResponse> {
	}
}
