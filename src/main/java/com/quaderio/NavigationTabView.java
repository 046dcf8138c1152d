package com.quaderio;

import com.quaderio.world.nav.NavigationManager.NavigationType;

/**
 * The view of the main navigation: a row of tabs, one of them selected.
 */
public interface NavigationTabView extends ControllerBase.ControllerState {
    void selectTab(NavigationType type, boolean animate);
}
