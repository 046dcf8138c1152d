/*
 * Passes a set-login view its inventory and texts once attached: onAttach hands over the inventory
 * plus the decline text, hint and title, and does nothing while no view state is set.
 */
package com.quaderio;

import com.quaderio.inventory.ServerInventory;

public class InventoryPresenter extends ControllerBase<SetLoginPopupContract> {

    private final SetLoginTexts config;
    private final ServerInventory inventory;


    public InventoryPresenter(ServerInventory inventory, SetLoginTexts config) {
        this.config = config;
        this.inventory = inventory;
    }


    public InventoryPresenter(SetLoginTexts config) {
        // Defaults to the current user's inventory.
        this(App.getModules().getUser().getInventory(), config);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            state.setInventory(inventory);
            state.setDeclineText(config.getDeclineText());
            state.setUserName(config.getHint());
            state.setTitle(config.getTitle());
        }
    }
}
