/*
 * Tracks which world screens are on stage and opens or closes them as the player moves. A single
 * parent screen holds the others, each pushed at a fixed layer: home, content, arena, tab, chests,
 * event bar, utility bar and navigation bar. Each slot is a field that is null while its screen is
 * not shown. Show methods return early when the slot is set, and close methods remove the screen
 * and null the slot. initialize must run first, because it creates the parent and navigation
 * screens and several show methods throw IllegalStateException without the parent. Closing the
 * previous screens is often deferred with runAfter until the new screen has been pushed.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations.InsertUtility.UtilityType;
import com.quaderio.settings.PlaceManager;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;
import com.quaderio.world.WorldParentScreen;
import com.quaderio.world.chests.ChestsScreen;
import com.quaderio.world.content.WorldContentScreen;
import com.quaderio.world.content.api.WorldContentUpdateRequest;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.events.common.view.EventInfoScreen;
import com.quaderio.world.map.api.MainMenuUpdateRequest;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.Zone.ZoneType;
import com.quaderio.world.map.zones.ZoneManager;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.world.playlists.api.PlaylistUpdateRequest;
import com.quaderio.world.utility.WorldUtilityScreen;

import java.util.Arrays;

/**
 * Handles transitions between the world screens: home, content, arena, tabs
 * and the bars shown around them.
 */
public class WorldNavigator {
	/**
	 * Posted once content or arena has been pushed, carrying the zone that showContent recorded.
	 */
	public static class ZoneContentEvent extends Event {
		public final ZoneType zoneType;
		public final String zoneId;

		public ZoneContentEvent(ZoneType type, String id) {
			this.zoneType = Preconditions.checkNotNull(type);
			this.zoneId = Preconditions.checkNotNull(id);
		}
	}

	/**
	 * Posted when home or a tab becomes the current navigation target.
	 */
	public static class NavigationEvent extends Event {
		public final NavigationType navigationType;

		public NavigationEvent(NavigationType type) {
			this.navigationType = Preconditions.checkNotNull(type);
		}
	}

	/**
	 * Lets an already open utility bar take a new list of utilities instead of being replaced.
	 */
	public static class UtilityEvent extends Event {
		public final Array<UtilityType> utilityTypes;

		public UtilityEvent(Array<UtilityType> utilityTypes) {
			this.utilityTypes = Preconditions.checkNotNull(utilityTypes);
		}
	}

	private final Log log = new Log(getClass());
	private final App context;
	/**
	 * Root screen; every other screen here is pushed into it at a fixed layer, and the show
	 * methods throw while it is null.
	 */
	private WorldParentScreen parentScreen;
	private NavigationScreen navigationScreen;
	private BaseScreen homeScreen;
	private BaseScreen chestsScreen;
	private BaseScreen eventScreen;
	private BaseScreen contentScreen;
	/**
	 * Open tab page, paired with navigationType; closeTab clears both together.
	 */
	private BaseScreen tabScreen;
	private BaseScreen arenaScreen;
	private WorldUtilityScreen utilityScreen;
	/**
	 * zoneId and zoneType describe the shown content; showContent sets them and closeContent
	 * clears them.
	 */
	private String zoneId;
	private ZoneType zoneType;
	private NavigationType navigationType;

	public WorldNavigator(App context) {
		this.context = Preconditions.checkNotNull(context);
	}

	/**
	 * A null navigationType means no tab is open, so passing null reports no change while no tab
	 * is showing. A tab whose page has closed itself (as a crew page does when the player leaves or
	 * joins a crew) is no longer open.
	 */
	public boolean isNavigationChange(NavigationType type) {
		// Example: with navigationType PLAY and no tabScreen, PLAY gives false and any other type
		// gives true; the stage check is reached only when the types match and a tab is set.
		return type != navigationType || tabScreen != null && !context.getStages().getScreens().a(tabScreen, true);
	}

	public boolean isShowingChests() {
		return chestsScreen != null;
	}

	/**
	 * Null without content; otherwise the ZoneManager lookup for zoneId.
	 */
	public Zone getZone() {
		if (zoneId == null) {
			return null;
		}

		return context.findManager(ZoneManager.class).getZone(zoneId);
	}

	public String getZoneId() {
		return zoneId;
	}

	public ZoneType getZoneType() {
		return zoneType;
	}

	/**
	 * Initialize the navigation screens.
	 */
	public void initialize() throws IllegalStateException {
		log.verbose("Initializing");
		// Slots are cleared before rebuilding, so the show methods' already-showing checks do not
		// skip the new screens.
		parentScreen = null;
		contentScreen = null;
		eventScreen = null;
		homeScreen = null;
		chestsScreen = null;
		utilityScreen = null;

		parentScreen = new WorldParentScreen();
		// The parent is shown and the navigation bar pushed at TOP, then both are committed
		// together.
		context.getStages().show(null, parentScreen, new InstantEvent());

		context.getStages().push(parentScreen, ScreenLayer.TOP, navigationScreen = new NavigationScreen(context), new InstantEvent());
		context.getStages().commit();

		// DanceData and EmptyData events close any open tab; a utility bar refresh event rebuilds
		// the bar's list.
		context.getEvents().subscribe(this, DanceData.class, e -> onEventChanged());
		context.getEvents().subscribe(this, EmptyData.class, e -> onEventChanged());
		context.getEvents().subscribe(this, UtilityBar.RefreshEvent.class, e -> refreshUtilityBar());
	}

	public boolean isContentVisible() {
		// Content counts as visible only with no tab over it; arena never sets contentScreen, so
		// it never counts here.
		return tabScreen == null && contentScreen != null;
	}

	public void navigate(NavigationType type) {
		navigationScreen.navigateTo(type, false);
		// Analytics records a null type when either type or its HUD button is null.
		Analytics.track("play,navigate", "type", type == null || type.hudButtonType == null ? null : type.hudButtonType.getPrimaryName());
	}

	/**
	 * Show content from a passed anchor id.
	 *
	 * @param type The zone type.
	 * @param zoneId The zone id.
	 * @param callback The callback.
	 */
	public void showContent(ZoneType type, String zoneId, Task.FailureCallback<BaseScreen> callback) {
		// Previous content closes first. For arena the close is fast, so the utility bar is
		// dropped instantly after the content instead of sliding out before it.
		closeContent(true, ZoneType.isArena(type));
		// Chests close for types where isNotPlaylist is false and come back after loading only
		// where it is true; navigation follows isNonPlaylistZone the same way.
		if (!ZoneType.isNotPlaylist(type)) {
			closeChests();
		}
		if (!ZoneType.isNonPlaylistZone(type)) {
			closeNavigation();
		}

		log.verboseFormat("Showing content %s %s", zoneId, type);
		// Set only after closeContent, which nulls both fields; swapping these steps would wipe
		// the new zone.
		this.zoneId = Preconditions.checkNotNull(zoneId);
		zoneType = Preconditions.checkNotNull(type);

		Analytics.track("play,show_content", "type", type.toString(), "id", zoneId);

		context.findManager(PlaceManager.class).setPlace(zoneId);
		// The lambda given to the screen adds chests, the utility bar, navigation and the event
		// bar according to type, then forwards the screen to callback.
		WorldContentScreen worldContentScreen = new WorldContentScreen(context, this, type, zoneId, loadedScreen -> {
			if (ZoneType.isNotPlaylist(type)) {
				showChests();
			}
			if (ZoneType.isNotArena(type)) {
				showUtilityBar(zoneId);
			}
			if (ZoneType.isNonPlaylistZone(type)) {
				showNavigation();
			}
			showEvent(zoneId);
			Action.Dispatcher.accept(callback, loadedScreen);
		});

		//Arena not a normal content
		if (type == ZoneType.ARENA) {
			// Arena skips contentScreen and the content layer and goes to showArena instead.
			showArena(worldContentScreen);
			return;
		}
		contentScreen = worldContentScreen;

		// Batching with runAfter defers closing home, arena and tab until the new content has been
		// pushed.
		context.getStages().batch();
		context.getStages().push(parentScreen, ScreenLayer.VERY_LOW, contentScreen, new InstantEvent());
		context.getStages().runAfter(() -> {
			// If either zone field is null when the deferred block runs, no event is posted and a
			// non-fatal error is logged instead.
			if (zoneType != null && this.zoneId != null) {
				context.getEvents().post(new ZoneContentEvent(zoneType, this.zoneId));
			} else {
				AppUtils.logNonFatal(new NullPointerException(String.format("zone type (%s) and id (%s) must be non-null", zoneType, this.zoneId)));
			}
			closeHome(null);
			closeArena();
			closeTab();
		});
		context.getStages().commit();
	}

	public void showHome(boolean swapInstantly) {
		if (parentScreen == null) {
			throw new IllegalStateException();
		}

		// Home is never stacked twice; the onPause listener below clears homeScreen, so the next
		// call builds a new one.
		if (homeScreen != null) {
			log.verbose("Already showing");
			return;
		}

		log.verbose("Showing home");
		// Each time home is shown, a main-menu update request is sent.
		showMainMenu();

		homeScreen = new PlayHomeScreen(context);
		homeScreen.setListener(new BaseScreen.ScreenLifecycleListener() {
			@Override
			public void onEnter() {
			}

			@Override
			public void onExit() {
			}

			@Override
			public void onPause() {
				log.verbose("Home will hide, forgetting");
				homeScreen = null;
			}

			@Override
			public void onResume() {
			}
		});

		// Slides home in from the right of the content when animated and content exists; otherwise
		// the swap is instant.
		ScreenTransition trans = !swapInstantly && contentScreen != null ? new SlideInFromScreenTransition(contentScreen, Direction.RIGHT) : new InstantEvent();
		closeEventBar(swapInstantly);
		closeUtilityBar(swapInstantly);

		// Registered before the push, so arena, tab, chests and navigation are handled after home
		// is pushed.
		context.getStages().runAfter(() -> {
			closeArena();
			closeTab();
			showChests();
			showNavigation();
		});
		context.getStages().push(parentScreen, ScreenLayer.VERY_LOW, homeScreen, trans).commit();

		// Content is removed only after the home push has been committed.
		if (contentScreen != null) {
			context.getStages().batch().remove(contentScreen, new InstantEvent()).commit();
			contentScreen = null;
		}
		context.getEvents().post(new NavigationEvent(NavigationType.PLAY));
	}

	public boolean showTab(NavigationType type, BaseScreen screen, ScreenTransition trans) {
		//Already showing
		if (!isNavigationChange(type)) {
			log.verboseFormat("Already showing %s tab", type);
			return false;
		}

		// The new tab is pushed first; the deferred block then closes the old screens.
		context.getStages().push(parentScreen, ScreenLayer.BELOW_TOP, screen, trans).batch();
		context.getStages().runAfter(() -> {
			closeHome(null);
			closeChests();
			closeContent(true, false);
			closeArena();
			// closeTab must run before the new tab is recorded, or it would close and forget the
			// tab just pushed.
			closeTab();

			tabScreen = screen;
			navigationType = type;
			context.getEvents().post(new NavigationEvent(type));
		}).commit();
		// True means the tab was scheduled; false means the same tab is already open.
		return true;
	}

	public void fetchArenaInfo() {
		context.findManager(ArenaManager.class).fetchArenaInfo();
	}

	public void showMainMenu() {
		context.currentApiClient().send(new MainMenuUpdateRequest());
	}

	public void showPlaylist(String playlistId) {
		context.currentApiClient().send(new PlaylistUpdateRequest(playlistId));
	}

	public void updateWorldContent(String... anchors) {
		context.currentApiClient().send(new WorldContentUpdateRequest(Arrays.asList(anchors), false));
	}

	private void closeArena() {
		// Removal happens only while a WorldContentScreen is showing, but the slot is cleared
		// either way.
		if (arenaScreen != null && context.getStages().isShowing(WorldContentScreen.class)) {
			log.verbose("Closing arena");
			context.getStages().remove(arenaScreen, new InstantEvent()).commit();
		}
		arenaScreen = null;
	}

	private void closeChests() {
		if (chestsScreen != null) {
			context.getStages().remove(chestsScreen, new InstantEvent()).commit();
			chestsScreen = null;
		}
	}

	/**
	 * Returns whether content was open. With closeBars, non-fast closes slide the utility bar out
	 * before the content goes, and fast closes drop it instantly afterwards. The event bar always
	 * slides out and chests always close.
	 */
	private boolean closeContent(boolean closeBars, boolean fastClose) {
		if (contentScreen != null) {
			log.verbose("Closing content");
			if (closeBars && !fastClose) {
				closeUtilityBar(fastClose);
			}
			closeEventBar(false);
			context.getStages().batch().remove(contentScreen, new InstantEvent()).commit();
			closeChests();
			if (closeBars && fastClose) {
				closeUtilityBar(fastClose);
			}

			contentScreen = null;
			zoneId = null;
			zoneType = null;
			return true;
		}
		return false;
	}

	private void closeEventBar(boolean swapInstantly) {
		if (eventScreen != null) {
			log.verbose("Closing event bar");
			context.getStages().remove(eventScreen, swapInstantly ? new InstantEvent() : new SlideOutTransition(Direction.RIGHT)).commit();
			eventScreen = null;
		}
	}

	/**
	 * Each call shown passes null, so home is removed instantly; a target screen would instead
	 * slide home out leftward toward it.
	 */
	private boolean closeHome(BaseScreen targetScreen) {
		if (homeScreen != null) {
			log.verbose("Closing home");
			ScreenTransition trans;
			if (targetScreen != null) {
				trans = new SlideOutToScreenTransition(targetScreen, Direction.LEFT);
			} else {
				trans = new InstantEvent();
			}

			context.getStages().remove(homeScreen, trans).commit();
			homeScreen = null;
			return true;
		}
		return false;
	}

	private void closeNavigation() {
		if (navigationScreen != null) {
			context.getStages().remove(navigationScreen, new InstantEvent()).commit();
			navigationScreen = null;
		}
	}

	private void closeTab() {
		if (tabScreen != null) {
			log.verboseFormat("Closing tab %s", tabScreen);
			// The tab may already be off stage, so it is removed only if still showing; both slots
			// are cleared either way.
			if (context.getStages().isShowing(tabScreen)) {
				context.getStages().remove(tabScreen, tabScreen.getFrame().reverse()).commit();
			}
			tabScreen = null;
			navigationType = null;
		}
	}

	private void closeUtilityBar(boolean swapInstantly) {
		if (utilityScreen != null) {
			log.verbose("Closing utility bar");
			context.getStages().remove(utilityScreen, swapInstantly ? new InstantEvent() : new SlideOutTransition(Direction.RIGHT)).commit();
			utilityScreen = null;
		}
	}

	private Array<UtilityType> buildUtilities(String anchor) {
		Zone zone = context.findManager(ZoneManager.class).getZone(anchor);

		Array<UtilityType> utilities;

		if (zone != null) {
			utilities = new Array<>();
			final Array<UtilityType> list = utilities;
			// Known zones get one utility per display currency through UtilityType.fromCurrency;
			// unknown anchors use the default config's list.
			zone.getDisplayCurrencies().forEach(t -> list.a(UtilityType.fromCurrency(t)));
		} else {
			utilities = WorldUtilityScreen.Config.defaults().getUtilities();
		}

		LeagueManager leagueManager = context.findManager(LeagueManager.class);

		//Display league utility button if there is no active event for this anchor
		if (leagueManager.isLeaguesEnabled() && context.findManager(WorldEventRegistry.class).findEventByTag(anchor) == null) {
			utilities.a(0, UtilityType.LEAGUE);
		}

		return utilities;
	}

	private void onEventChanged() {
		closeTab();
	}

	private void refreshUtilityBar() {
		// Only an open bar is refreshed, rebuilt for the current zoneId.
		if (utilityScreen != null) {
			context.getEvents().post(new UtilityEvent(buildUtilities(zoneId)));
		}
	}

	private void showArena(WorldContentScreen worldContentScreen) {
		// arenaScreen is recorded only inside the deferred block, after the push commits.
		if (arenaScreen != null) {
			log.verbose("Already showing arena");
			return;
		}

		context.getStages().runAfter(() -> {
			context.getEvents().post(new ZoneContentEvent(zoneType, zoneId));
			closeHome(null);
			closeTab();
			arenaScreen = worldContentScreen;
		});
		// Arena is pushed at BACKGROUND, not at the VERY_LOW layer used for regular content.
		context.getStages().push(parentScreen, ScreenLayer.BACKGROUND, worldContentScreen, new InstantEvent()).commit();

	}

	private void showChests() {
		if (parentScreen == null) {
			throw new IllegalStateException();
		}

		if (chestsScreen != null) {
			log.verbose("Already showing chests");
			return;
		}

		context.getStages().push(parentScreen, ScreenLayer.BELOW_BELOW_TOP, chestsScreen = new ChestsScreen(context), new InstantEvent()).commit();
	}

	private void showEvent(String anchor) {
		WorldEventRegistry registry = context.findManager(WorldEventRegistry.class);
		WorldEvent event = registry.findEventByTag(anchor);

		// The event bar appears only when the registry has an event tagged with this anchor, and
		// the parent check applies only then.
		if (event != null) {
			if (parentScreen == null) {
				throw new IllegalStateException();
			}

			if (eventScreen != null) {
				log.verbose("Already showing event");
				return;
			}

			context.getStages().push(parentScreen, ScreenLayer.BELOW_BELOW_TOP, eventScreen = new EventInfoScreen(context, event), new InstantEvent()).commit();

		}
	}

	private void showNavigation() {
		if (parentScreen == null) {
			throw new IllegalStateException();
		}

		if (navigationScreen != null) {
			log.verbose("Already showing navigation");
			return;
		}

		context.getStages().push(parentScreen, ScreenLayer.TOP, navigationScreen = new NavigationScreen(context), new InstantEvent()).commit();
	}

	private void showUtilityBar(String anchor) {
		if (parentScreen == null) {
			throw new IllegalStateException();
		}

		// The list is built first, so an already open bar gets it through a UtilityEvent rather
		// than a new screen.
		Array<UtilityType> utilities = buildUtilities(anchor);
		if (utilityScreen != null) {
			log.verbose("Already showing utility, try updating");
			context.getEvents().post(new UtilityEvent(utilities));
			return;
		}

		context.getStages().push(parentScreen, ScreenLayer.BELOW_CONTENT, utilityScreen = new WorldUtilityScreen(context, new WorldUtilityScreen.Config(utilities)), new InstantEvent()).commit();
	}
}
