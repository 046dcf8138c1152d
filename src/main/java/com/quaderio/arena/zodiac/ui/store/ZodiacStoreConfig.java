/*
 * Holds the serializable model for the zodiac store: available offers, help info, the NPC
 * inventory, the player's monsters and looked-up managers. The constructor fills the monster list
 * from player storage and then from the active monsters. setOffers replaces the offer list in
 * place and announces the change on the app event bus.
 */
package com.quaderio.arena.zodiac.ui.store;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;
import com.quaderio.App;
import com.quaderio.ZodiacStoreManager;
import com.quaderio.OwnedItemSource;
import com.quaderio.helpscreen.HelpInfo;
import com.quaderio.PlayerUtils;
import com.quaderio.inventory.Inventory;
import com.quaderio.player.inventory.PlayerMonster;

import java.io.Serializable;

/**
 * The "model" data for the zodiac store
 */
public class ZodiacStoreConfig implements Serializable {
	/** offers that are available */
	public Array<ZodiacOffer> offers;

	/** The help text */
	public HelpInfo help;

	/** The NPC's inventory */
	public Inventory npcInventory;

	/** The player's monsters */
	public Array<PlayerMonster> monsters;

	/** The zodiac store manager */
	public ZodiacStoreManager manager = App.getManager(ZodiacStoreManager.class);

	/**
	 * Fetched from the app when the object is created, like manager.
	 */
	public OwnedItemSource query = App.getManager(OwnedItemSource.class);

	public String message;

	public String title;

	public ZodiacStoreConfig() {
		monsters = new Array<>();
		// Storage monsters go in first, then active monsters, so the list holds storage entries
		// before active ones.
		monsters.a(PlayerUtils.getStorage(PlayerMonster.class).getItems());
		monsters.a(PlayerUtils.getActiveMonsters());
		manager = App.getManager(ZodiacStoreManager.class);
	}

	/**
	 * A null argument is ignored and no event is posted. Otherwise the existing Array is cleared
	 * and refilled rather than replaced, so any code holding the same Array sees the new contents.
	 * OffersChanged is posted only after the list is complete.
	 */
	public void setOffers(final Array<ZodiacOffer> offers) {
		if (offers != null) {
			if (this.offers != null) {
				this.offers.clear();
			} else {
				this.offers = new Array<>();
			}
			this.offers.addAll(offers);
			App.getEventBus().post(ZodiacStoreManager.OffersChanged.class);
		}
	}
}
