/*
 * Holds the app-open screen for a returning user until the local user exists, then hands off and
 * closes itself. initContent starts LocalUserCreationSystem. A UserDataChangedEvent may first
 * stage a save-progress screen with a slide-up transition. The later UserCreatedEvent pushes that
 * screen and navigates to the remote-config default tab, unless a deeplink already navigated, and
 * an AppOpenEvent closes the screen directly.
 */
package com.quaderio.ui.registration.v2;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.Event;
import com.quaderio.LocalUserCreationSystem;
import com.quaderio.LoginApi;
import com.quaderio.Preconditions;
import com.quaderio.ScreenTransition;
import com.quaderio.SlideInTransition;
import com.quaderio.UserDataChangedEvent;
import com.quaderio.WorldNavigator;
import com.quaderio.assets.AssetBundle;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.screen.StageScreen;
import com.quaderio.Persistent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;
import com.quaderio.world.nav.NavigationManager;

@ScreenAnnotations.Standalone
@Persistent
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Exempt
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class ExistingUserAppOpenScreen extends StageScreen {

	/**
	 * Event that closes this screen when posted.
	 */
	public static class AppOpenEvent extends Event {
	}

	private final App services;
	private BaseScreen progressScreen;
	private ScreenTransition transition;

	public ExistingUserAppOpenScreen(App services) {
		this.services = Preconditions.checkNotNull(services);
	}

	@Override
	public void queueAssets(AssetBundle bundle) {
		super.queueAssets(bundle);
	}

	@Override
	public void onHide() {
		LoginApi.setAvatarChoice(null, null);
		services.get(WorldNavigator.class).initialize();
		services.getStages().queue().run(() -> getUpdater().post(contentTable::refreshTable));
	}

	@Override
	public void initContent() {
		// The stored session logs in again; the init reply creates the local user.
		services.get(LocalUserCreationSystem.class).init();
	}

	@ScreenAnnotations.ThreadedCall(listener = LocalUserCreationSystem.UserCreatedEvent.class)
	private void createUtilityBar() {
		log.verbose("onAppOpenComplete");
		final WorldNavigator worldNavigator = services.get(WorldNavigator.class);
		// A progress screen is pushed only if onLoginResult ran before this handler; otherwise
		// progressScreen is still null and only the default tab is opened. When
		// shouldSkipDefaultTab returns true, both steps are skipped but the close below still
		// runs.
		if (!shouldSkipDefaultTab()) {
			if (progressScreen != null) {
				services.getStages().queue().push(null, progressScreen, transition);
			}
			worldNavigator.navigate(NavigationManager.NavigationType.fromId(RemoteConfig.EXISTING_USER_DEFAULT_TAB.getString()));
		}
		// close goes onto the stage queue rather than being called directly, and start() is
		// invoked only here, after the optional push queued above.
		services.getStages().queue().run(this::close).start();
	}

	@ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
	private void onLoginResult(UserDataChangedEvent event) {
		final ObjectMap<String, Object> data = event.data.map;
		// Needs both the APP_OPEN_SET_LOGIN flag and data.a("set_login"); otherwise the progress
		// screen and transition keep their earlier values.
		final boolean shouldShowSaveProgress = RemoteConfig.APP_OPEN_SET_LOGIN.getBoolean() && data.a("set_login");
		if (shouldShowSaveProgress) {
			progressScreen = (BaseScreen) services.getRoutes().resolve("screen.saveprogress.name");
			transition = new SlideInTransition(Direction.UP);
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = AppOpenEvent.class)
	private void onAppOpenRequested() {
		close();
	}

	@Override
	public boolean isRootTouchable() {
		return false;
	}

	private boolean shouldSkipDefaultTab() {
		// Passes false to tryNavigate; a true result makes createUtilityBar skip the progress
		// screen and the default tab.
		return services.get(DeeplinkNavigator.class).tryNavigate(false);
	}
}
