package com.quaderio.world.nav.ui;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.CrewUtils;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.NavigationPresenter;
import com.quaderio.NavigationTabBar;
import com.quaderio.NavigationTabButton;
import com.quaderio.NavigationTabView;
import com.quaderio.Task;
import com.quaderio.WorldNavigator;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.nav.NavigationManager.NavigationType;

/**
 * The main navigation screen
 */
@DeeplinkNavigator.NavigationTarget
@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class NavigationScreen extends ControllerScreen<NavigationPresenter, NavigationTabView, NavigationTabBar> {
    /**
     * Builds its own presenter and tab bar from the context; callers supply only the app.
     */
    public NavigationScreen(App context) {
        super(new NavigationPresenter(context), new NavigationTabBar(context));
    }

    @Override
    public void queueAssets(AssetBundle loader) {
        super.queueAssets(loader);
        NavigationTabButton.loadAssets(loader);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Tab taps navigate without animation; the tab bar has already changed its selection, so
        // the task comes from the tap itself.
        layout.setButtonListener((key, task) -> controller.navigate((NavigationType) key, (Task) task, false));
    }

    /**
     * Navigate to a tab type.
     */
    public void navigateTo(NavigationType navigationType, boolean animate) {
        // Once navigation finishes, the tab bar is synced to match without animation, so calls
        // from outside the tab bar still light up the right tab.
        controller.navigate(navigationType, () -> layout.selectTab(navigationType, false), animate);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewUtils.CrewTabRequest.class)
    private void onCrewTabRequest(CrewUtils.CrewTabRequest request) {
        if (request.tab != null) {
            controller.context.findManager(CrewStore.class).setTabType(request.tab);
        }

        onDone();
    }

    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.NavigationEvent.class)
    private void onNavigationEvent(WorldNavigator.NavigationEvent event) {
        // Only the tab highlight follows outside navigation; no further navigate call is made
        // here, so no navigation loop starts.
        layout.selectTab(event.navigationType, false);
    }

    /**
     * A deep link names the tab to open by its id ({@link NavigationType#fromId}); this screen is
     * the deep links' navigation target. An unknown id gives no type, as fromId gives it, and opens no tab.
     */
    @ScreenAnnotations.ThreadedCall(listener = DeeplinkNavigator.NavigateEvent.class)
    private void onDeeplink(DeeplinkNavigator.NavigateEvent event) {
        final NavigationType type = NavigationType.fromId(event.link);
        if (type != null) {
            navigateTo(type, event.animated);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.ZoneContentEvent.class)
    private void onZoneContentEvent(WorldNavigator.ZoneContentEvent event) {
        // Only arena zones map to the PVP tab; every other zone type, including new ones, falls
        // back to PLAY.
        switch (event.zoneType) {
            case ARENA:
                layout.selectTab(NavigationType.PVP, false);
                break;
            default:
                layout.selectTab(NavigationType.PLAY, false);
        }
    }

    /**
     * Any change in crew membership returns the screen to the crew tab. The crew tab's page closes itself on the change,
     * after this hears it: the tab is opened once that close has run, so that it shows the page for the new membership.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = {CrewStore.CrewLeft.class, CrewStore.CrewJoined.class, CrewStore.CrewCreated.class})
    private void onDone() {
        Gdx.app.postRunnable(() -> controller.context.getStages().batch().runAfter(() -> controller.navigate(NavigationType.CREW, null, false)).commit());
    }

    @Override
    public Task getBackHandler() {
        return null;
    }

    @Override
    public boolean isBackDisabled() {
        return true;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }
}
