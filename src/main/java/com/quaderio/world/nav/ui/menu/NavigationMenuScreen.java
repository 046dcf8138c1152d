/*
 * Shows a menu of navigation types and passes the user's choice to a listener that the caller
 * supplies. The constructor stores the context, the type list and the listener. Once the layout
 * exists, onLayoutCreated gives it the list and the listener. The layout gets the same list again
 * whenever crew membership changes or a player update or string-pair event arrives. Both back and
 * the close key send the world navigator home.
 */
package com.quaderio.world.nav.ui.menu;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.NavigationMenuLayout;
import com.quaderio.PlayerSession;
import com.quaderio.Preconditions;
import com.quaderio.StringPairEvent;
import com.quaderio.Task;
import com.quaderio.WorldNavigator;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.nav.NavigationManager.NavigationType;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Lockable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.LayerBounds
public class NavigationMenuScreen extends LayoutScreen<NavigationMenuLayout> {
    private final App context;
    private final Array<NavigationType> navigationTypes;
    private final Task.Consumer1 selectionListener;

    public NavigationMenuScreen(App context, Array<NavigationType> navigationTypes, Task.Consumer1<NavigationType> selectionListener) {
        super(new NavigationMenuLayout(context));
        this.context = Preconditions.checkNotNull(context);
        this.navigationTypes = Preconditions.checkNotNull(navigationTypes);
        this.selectionListener = Preconditions.checkNotNull(selectionListener);
    }

    /**
     * Back does the same as the close key and calls showHome(false) on the world navigator.
     */
    @Override
    public void handleBack() {
        onDone();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void onDone() {
        context.findManager(WorldNavigator.class).showHome(false);
    }

    @Override
    public void onLayoutCreated() {
        // The list and the callback go to the layout here, once it exists, not in the constructor.
        layout.setNavigationTypes(navigationTypes);
        layout.setCallback(selectionListener);
    }

    /**
     * Selects the specified navigation type
     */
    public void select(NavigationType navigationType) {
        layout.selectType(navigationType);
    }

    /**
     * Each listed event resends the stored list so that the layout can rebuild its entries. This
     * screen only reads the list and never changes it.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = {
            CrewStore.CrewLeft.class,
            CrewStore.CrewJoined.class,
            CrewStore.CrewCreated.class,
            PlayerSession.PlayerUpdateEvent.class,
            StringPairEvent.class
    })
    private void refreshNavigationTypes() {
        layout.setNavigationTypes(navigationTypes);
    }
}
