package com.quaderio;

import com.quaderio.world.nav.NavigationManager.NavigationType;

/**
 * Moves the world between the tabs of the main navigation. The play tab is the world's home;
 * every change is posted as a {@link WorldNavigator.NavigationEvent}.
 */
public class NavigationPresenter extends ControllerBase<NavigationTabView> {
    public final App context;
    private NavigationType current;

    public NavigationPresenter(App context) {
        super(context);
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public void onAttach() {
        if (state != null && current != null) {
            state.selectTab(current, false);
        }
    }

    /**
     * Goes to the tab; onDone, when given, runs once the tab is current, also when it already
     * was.
     */
    public void navigate(NavigationType type, Task onDone, boolean animate) {
        if (type != current) {
            current = type;
            if (type == NavigationType.PLAY) {
                context.findManager(WorldNavigator.class).showHome(!animate);
            } else {
                context.getEvents().post(new WorldNavigator.NavigationEvent(type));
            }
        }
        Task.Functions.run(onDone);
    }
}
