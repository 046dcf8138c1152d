/*
 * Collects server announcements from both the init API response and screen-data updates. Each
 * entry of the announcements section becomes an Announcement via Json, and an AnnouncementEvent is
 * posted for it. Both entry points share loadAnnouncements, so an entry gets the same handling
 * whichever source delivers it. AnnouncementType maps each type to a highlight color and to its
 * wire string.
 */
package com.quaderio.announcements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.Preconditions;
import com.quaderio.ManagedListener;
import com.quaderio.TypedScreenData;
import com.quaderio.app.ui.Style;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

import java.io.Serializable;

/**
 * AnnouncementManager tracks announcements received from the server and
 * posts an event for each one.
 */
public class AnnouncementManager extends ManagedListener {
	/** The announcements received, by key. */
	private ObjectMap<String, Announcement> announcements = new ObjectMap<>();

	public AnnouncementManager(App app) {
		super(app);
	}

	/**
	 * Retrieves an announcement by its given key.
	 *
	 * @return The announcement.
	 */
	public Announcement getAnnouncement(String key) {
		// A null key returns null without consulting the map.
		return key != null ? announcements.b(key) : null;
	}

	@ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
	private void onInit(ApiClient.ApiReceivedEvent e) {
		loadAnnouncements(e.responseMap);
	}

	@ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
	private void onUpdate(TypedScreenData event) {
		loadAnnouncements(event.values);
	}

	private void loadAnnouncements(ObjectMap map) {
		if (map.a("announcements")) {
			map.g("announcements").a((rawKey, value) -> {
				String key = (String) rawKey;
				final Announcement announcement;
				// A null value skips deserialization, but the event is still posted with a null
				// announcement, so listeners must handle that case.
				if (value != null) {
					announcement = new Json().fromObject(Announcement.class, value);
				} else {
					announcement = null;
				}
				announcements.a(key, announcement);
				app.getEvents().post(new AnnouncementEvent(key, announcement));
			});
		}
	}

	public static class AnnouncementEvent extends Event {
		public final String id;
		public final Announcement announcement;

		public AnnouncementEvent(String id, Announcement announcement) {
			super();
			this.id = Preconditions.copy(id);
			// Only the id goes through Preconditions.copy; the announcement may be null, as
			// loadAnnouncements can pass it.
			this.announcement = announcement;
		}
	}

	public static class Announcement implements Serializable {
		String message;
		AnnouncementType type;

		/**
		 * If present, a string describing the message to be sent to the user.
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * The type of the announcement, used to pick its style.
		 */
		public AnnouncementType getType() {
			return type;
		}
	}

	public enum AnnouncementType implements Serializable {
		NEW_DEAL("new_deal"),
		NEW_OFFER("new_offer"),
		GENERIC("generic");

		private final String value;

		AnnouncementType(String value) {
			this.value = Preconditions.copy(value);
		}

		public Color getColor() {
			// Only NEW_DEAL is cyan; NEW_OFFER, GENERIC and the default branch all fall through to
			// lime.
			switch (this) {
				case NEW_DEAL:
					return Style.CYAN;
				case NEW_OFFER:
				case GENERIC:
				default:
					return Style.LIME;
			}
		}

		@Override
		public String toString() {
			// Returns the lowercase wire form, e.g. NEW_DEAL gives "new_deal", not the constant
			// name.
			return value;
		}
	}
}
