/*
 * Routes the player when a QuestGoSystem.GoEvent arrives, choosing by the go target's type.
 * "event" opens the tournament screen if that event is registered. "place" leads to the arena
 * page, to the zone already on screen, or to a loading screen for another zone. "main_menu"
 * returns home through WorldNavigator. A null go target or any other type does nothing, and failed
 * lookups are logged as non-fatal errors rather than thrown.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.home.PlayHomePage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.home.tournament.TournamentScreen;
import com.quaderio.util.Direction;
import com.quaderio.vw.systems.misc.QuestGoSystem;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.map.ui.detail.ZoneLoadingScreen;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;
import com.quaderio.world.nav.NavigationManager;

/**
 * Handles {@link QuestGoSystem.GoEvent}.
 */
public class QuestGoHandler {

	/**
	 * Posted instead of navigating when the target zone is already the visible content.
	 */
	public static class QuestGoEvent extends Event {
	}

	private final App context;

	public QuestGoHandler(App context) {
		this.context = Preconditions.checkNotNull(context);
	}

	/**
	 * Handles {@link QuestGoSystem.GoEvent} and routes the user to the designated client location.
	 */
	@ScreenAnnotations.ThreadedCall(listener = QuestGoSystem.GoEvent.class)
	private void onQuestGo(QuestGoSystem.GoEvent event) {
		if (event.info.go != null) {
			String type = event.info.go.type;

			switch (type) {
			case "event":
				// Only the tournament event is looked up; if it is missing, the player stays where
				// they are.
				WorldEvent worldEvent = context.findManager(WorldEventRegistry.class).getEvent(WorldEvent.Type.TOURNAMENT.getId());
				if (worldEvent != null) {
					context.getStages().show(null, new TournamentScreen(context, worldEvent), new ScreenTransition(Direction.UP)).commit();
				}
				break;
			case "place":
				String place = event.info.go.place;

				// Arena is matched by ZoneType name before any zone lookup; a locked arena is only
				// logged.
				if (Zone.ZoneType.ARENA.toString().equals(place)) {
					if (context.findManager(Events.class).isLocked("arena")) {
						AppUtils.logNonFatal(new IllegalStateException("Received a go hash pointing to arena, but arena is currently locked."));
					} else {
						// Sets ARENA as the default home page, switches to the PLAY tab, then
						// posts a PageEvent for ARENA.
						context.findManager(PlayHomeModel.class).setDefaultPage(PlayHomePage.ARENA);
						context.findManager(WorldNavigator.class).navigate(NavigationManager.NavigationType.PLAY);
						context.getEvents().post(new PlayHomeModel.PageEvent(PlayHomePage.ARENA));
					}
					break;
				}

				// isContentVisible is false while a tab covers the content, so with a tab open
				// even the current zone falls through to a fresh loading screen.
				if (ObjectUtils.equal(context.findManager(WorldNavigator.class).getZoneId(), place) && context.findManager(WorldNavigator.class).isContentVisible()) {
					context.getEvents().post(new QuestGoEvent());
					break;
				}

				ZoneManager zoneManager = context.findManager(ZoneManager.class);
				Zone zone = zoneManager.getZone(place);
				if (zone == null) {
					//The specified zone could not be found.
					AppUtils.logNonFatal(new IllegalStateException(place));
					break;
				}

				ZoneLoadingScreen loadingScreen = new ZoneLoadingScreen(context, zone);
				// Other zones open behind a ZoneLoadingScreen, pushed and committed as one batch.
				context.getStages().open(null, loadingScreen).batch().commit();
				break;
			case "main_menu":
				context.findManager(WorldNavigator.class).showHome(false);
				break;
			default:
				break;
			}
		}
	}
}
