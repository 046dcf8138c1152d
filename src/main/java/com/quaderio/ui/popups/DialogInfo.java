/*
 * Serializable dialog content: title, message, an extra special string and a server inventory.
 */
package com.quaderio.ui.popups;

import com.quaderio.inventory.ServerInventory;

import java.io.Serializable;

public class DialogInfo implements Serializable {
    public ServerInventory inventory;
    public String message;
    public String special;
    public String title;
}
