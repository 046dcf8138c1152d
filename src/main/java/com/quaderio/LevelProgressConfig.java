/*
 * Holds the player's level number, current quest and current playlist from the "levels" part of
 * world data. API responses and screen data both go through loadWorld, which loads that part and
 * then notifies listeners. A reset event clears all three values. A PLAY navigation sets the place
 * to "levels".
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.settings.PlaceManager;
import com.quaderio.world.nav.NavigationManager;

public class LevelProgressConfig extends AnnotatedDataObject<LevelProgressConfig.LevelListener> {
	public interface LevelListener {
		@FieldChangeHandler(fieldName = "levels")
		void onLevelsChanged(LevelProgressConfig config);
	}

	@SerializedField(name = "level")
	private int level;
	// The current playlist
	private Playlist playlist;
	// The current quest
	@SerializedField(name = "quest")
	private QuestConfig quest;
	private final App app;

	public LevelProgressConfig(App app) {
		this.app = Preconditions.checkNotNull(app);
	}

	public int getLevel() {
		return level;
	}

	public BasePlaylist getPlaylist() {
		return playlist;
	}

	public QuestConfig getQuest() {
		return quest;
	}

	@Override
	public void load(GdxMap<String, Object> data) {
		super.load(data);
		// If the "playlist" key is present, the existing Playlist is updated in place or a new one
		// is created. If the key is absent, the playlist is dropped, so a levels section without a
		// playlist clears the old one.
		if (data.a("playlist")) {
			// Either load up a playlist else indicate we have no playlist available at the moment
			if (playlist == null)
				playlist = new Playlist(data.g("playlist"));
			else
				playlist.load(data.g("playlist"));
		} else
			playlist = null;
	}

	@ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
	private void onWorldLoad(ApiClient.ApiReceivedEvent event) {
		loadWorld(event.responseMap);
	}

	// Clears the level state on reset
	@ScreenAnnotations.ThreadedCall(listener = DanceData.class)
	private void onReset(DanceData event) {
		this.playlist = null;
		this.level = 0;
		this.quest = null;
	}

	@ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
	private void onWorldData(TypedScreenData screenData) {
		loadWorld(screenData.values);
	}

	@ScreenAnnotations.ThreadedCall(listener = WorldNavigator.NavigationEvent.class)
	private void onNavigate(WorldNavigator.NavigationEvent event) {
		if (event.navigationType == NavigationManager.NavigationType.PLAY)
			this.app.findManager(PlaceManager.class).setPlace("levels");
	}

	private void loadWorld(ObjectMap<String, Object> response) {
		final ObjectMap<String, Object> world = response.g("world");
		// Listeners fire only after a "levels" section was loaded. A response without a world or
		// levels leaves the state and listeners untouched.
		if (world != null && world.a("levels")) {
			load(world.g("levels"));
			this.listeners.onLevelsChanged(this);
		}
	}
}
