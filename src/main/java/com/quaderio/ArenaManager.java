/*
 * Keeps the arena's data: player stats, entry prices for regular and VIP players, the song list
 * and the stages, all read from the "api/arena/info" endpoint. fetchArenaInfo sends the request
 * through CachingApiClient. On success it parses the body while holding the shared static parser's
 * lock. It then hands the field updates to the main thread and posts the parsed map as a
 * TypedScreenData event. The first update applied after construction or resetState sets loaded and
 * calls onDone on the listeners. onArenaUpdate, annotated to handle TypedScreenData, refreshes
 * stats and either shows a promotion popup or closes a PauseTeamChangeScreen.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.dance.app.endgame.PauseTeamChangeScreen;
import com.quaderio.debug.Log;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.map.zones.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArenaManager extends ListenerProxy<ArenaManager.Listener> {
	public interface Listener {
		void onDone();
	}

	/**
	 * Parser for arena responses, without a type field; access is synchronized on it.
	 */
	private static final Json json = new Json();

	static {
		ArenaManager.json.setTypeField(null);
	}

	private final Log log = new Log(getClass());
	private final App context;
	private final Array<String> songs = new Array<>();
	private final List<ArenaStage> stages = new ArrayList<>();
	private final ArenaStats stats = new ArenaStats();
	/**
	 * Both prices start as FREE and stay so until the first successful fetch replaces them.
	 */
	private Price regularPrice = Price.FREE;
	private Price vipPrice = Price.FREE;
	/**
	 * Set by the first applied fetch and cleared by resetState; while false, the next applied
	 * fetch notifies listeners.
	 */
	private boolean loaded;
	private boolean paused;

	public ArenaManager(App context) {
		this.context = Preconditions.checkNotNull(context);
	}

	public Price getPrice() {
		// The VIP check runs at call time, so the result can switch between the two prices without
		// a new fetch.
		Price ret;
		if (PlayerUtils.getVipStats().active) {
			ret = vipPrice;
		} else {
			ret = regularPrice;
		}
		return ret;
	}

	public Array<String> getSongs() {
		// Returns a fresh Array built from the songs, so callers cannot change the stored list.
		return new Array<>(songs);
	}

	public List<ArenaStage> getStages() {
		// Read-only view of the live list; because updateStages edits that list in place, the view
		// shows later loads.
		return Collections.unmodifiableList(stages);
	}

	public ArenaStats getStats() {
		return stats;
	}

	public boolean isAvailable() {
		return true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void fetchArenaInfo() {
		log.verbose("update");
		RequestBuilder request = new RequestBuilder(context);
		request.reset();
		request.setPath("api/arena/info");
		context.findManager(CachingApiClient.class).request(request.build(), r -> {
			if (r.isSuccessful()) {
				final ObjectMap<String, Object> map;
				// The parser is static and shared by every instance, so each parse holds its lock.
				synchronized (ArenaManager.json) {
					map = ArenaManager.json.fromJson(ObjectMap.class, r.body().string());
				}

				log.verboseFormat("Update, map=%s", map);
				// Field updates and the listener call go through ThreadUtils.runOnMainThread
				// rather than running in this response callback.
				ThreadUtils.runOnMainThread(() -> {
					stats.load(map.g("arena"));
					regularPrice = Price.fromMap(map.g("config").g("cost").g("regular"));
					vipPrice = Price.fromMap(map.g("config").g("cost").g("vip"));

					songs.a();
					songs.a(map.g("config").p("songs"));

					updateStages(map);

					// onDone fires once per load cycle: after construction or resetState, only the
					// first applied response triggers it.
					if (!loaded) {
						loaded = true;

						listeners.onDone();
					}
				});
				// The full map is also posted as TypedScreenData, the event type that
				// onArenaUpdate is annotated to handle.
				context.getEvents().post(new TypedScreenData(map));

				return true;
			}
			log.verbose("Response failed");
			return false;
		});
	}

	@ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
	private void onArenaOpened() {
		fetchArenaInfo();
	}

	/**
	 * Annotated for DanceData: clears loaded and paused, so the next applied fetch calls onDone
	 * again.
	 */
	@ScreenAnnotations.ThreadedCall(listener = DanceData.class)
	private void resetState() {
		loaded = false;
		paused = false;
	}

	@ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
	private void onArenaUpdate(TypedScreenData data) {
		if (data.values.a("arena") && data.values.b("arena") instanceof GdxMap && data.values.g("arena").a("stats")) {
			log.verbose("Received new stats");
			stats.load(data.values.g("arena").g("stats"));
		}
		// A promotion after multiplayer game results takes precedence. Only otherwise is an open
		// PauseTeamChangeScreen closed, and only outside the quest map. With no zone shown,
		// getZoneType is null, which differs from QUEST_MAP, so the screen is closed.
		if (data.className.equals("multiplayerGameResults") && data.values.a("promotion") && data.values.b("promotion") != null) {
			showPromotion(data.values.g("promotion"));
		} else if (context.getStages().isShowing(PauseTeamChangeScreen.class) && context.findManager(WorldNavigator.class).getZoneType() != Zone.ZoneType.QUEST_MAP) {
			context.getStages().getScreen(PauseTeamChangeScreen.class).close();
		}
	}

	private void showPromotion(ObjectMap<String, Object> map) {
		log.verboseFormat("Received promotion data %s", map);
		// Rewards come from the promotion map through Reward::fromMap. The chest's open and closed
		// asset texts and its id fill the popup text, and hasPrice is forced on.
		GachaRewardDetailsLayout.PopupConfig config = new GachaRewardDetailsLayout.PopupConfig(map.n("rewards").a(Reward::fromMap));
		ObjectMap<String, Object> promotionObj = map.g("chest");
		ObjectMap<String, Object> assets = promotionObj.g("assets");
		config.openText = assets.i("open");
		config.closedText = assets.i("closed");
		config.subtitle = promotionObj.i("id");
		config.hasPrice = true;

		// The gacha spin screen is created by route name with this config, wrapped in a fade-in
		// popup and handed to PopupDisplaySystem through an event.
		context.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup((BaseScreen) context.getRoutes().create("screens.gacha.spinall", config), new FadeInTransition())));
	}

	private void updateStages(GdxMap<String, Object> file) {
		Array<GdxMap<String, Object>> newStages = file.g("config").h("stages");
		// Stages are created on the first load with their list position as index. Later loads
		// update them in place by position, adding or removing stages at the end when the count
		// changes.
		if (stages.size() == 0) {
			for (int i = 0; i < newStages.size; i++) {
				stages.add(new ArenaStage(i, newStages.b(i)));
			}
		} else {
			// Example: with 3 stored stages and 5 new entries, stages 0 to 2 reload in place and
			// stages 3 and 4 are created with those indices.
			for (int i = 0; i < newStages.size; i++) {
				if (i < stages.size()) {
					stages.get(i).load(newStages.b(i));
				} else {
					stages.add(new ArenaStage(i, newStages.b(i)));
				}
			}
			// Example: going from 5 stored stages to 2 new entries removes index 4, then index 3,
			// so indices keep matching list positions.
			while (stages.size() > newStages.size) {
				stages.remove(stages.size() - 1);
			}
		}
	}
}
