/*
 * Holds an album id, an event id and featured songs keyed by each song's event id, in insertion
 * order. load merges the "songs" list into the map rather than rebuilding it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.HashSet;
import java.util.Set;

public class MusicAlbumConfig extends AnnotatedDataObject<Object> {
	@SerializedField(name = "album")
	private String albumId;
	@SerializedField(name = "event_id")
	private String eventId;
	private OrderedMap<String, FeaturedSong> songsByEventId = new OrderedMap<>();

	public String getAlbumId() {
		return albumId;
	}

	public String getEventId() {
		return eventId;
	}

	public Array<FeaturedSong> getSongs() {
		return songsByEventId.j().a();
	}

	@Override
	public void load(GdxMap<String, Object> json) {
		super.load(json);
		if (json.a("songs")) {
			final Set<String> validEventIds = new HashSet<>();
			// Songs without an event_id are skipped. A known id reuses its FeaturedSong and
			// updates it in place; a new id gets a new entry. validEventIds gathers the ids seen
			// so the pass at the end can act on stored keys the new list no longer has.
			for (GdxMap<String, Object> songJson : json.h("songs")) {
				final String eventId = songJson.i("event_id");
				if (eventId != null) {
					FeaturedSong config = songsByEventId.b(eventId);
					if (config == null) {
						config = new FeaturedSong();
						songsByEventId.a(eventId, config);
					}
					config.update(songJson);
					validEventIds.add(eventId);
				}
			}
			// Without a "songs" key, this pass is skipped and the map stays as it was.
			songsByEventId.g().a().l().a(key -> {
				if (!validEventIds.contains(key))
					songsByEventId.j(key);
			});
		}
	}
}
