/*
 * Declares the setters InventoryPresenter uses to fill a set-login view: inventory, decline text,
 * user name and title.
 */
package com.quaderio;

import com.quaderio.inventory.ServerInventory;

public interface SetLoginPopupContract extends ControllerBase.ControllerState {
    void setInventory(ServerInventory inv);

    void setDeclineText(String text);

    void setUserName(String name);

    void setTitle(String title);
}
