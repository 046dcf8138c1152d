/*
 * Serializable bundle of a chest slot, the popup's texts, a URL and a seconds count, from which
 * the chest popup screen is built.
 */
package com.quaderio.ui.popups.luckychest;

import com.quaderio.ui.chest.ChestSlotData;

import java.io.Serializable;

public class ChestPopupData implements Serializable {
	public ChestSlotData chestSlotData;
	public String title, subtitle, description, declineMessage, url;
	public int seconds;
}
