/*
 * Maps body items to genders from the avatarFlavors config. onLoaded turns each flavor's body and
 * gender entries into lookup maps, and the getters use them to find an avatar's gender from its
 * items. More than one gendered item causes an exception.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Preconditions;
import com.quaderio.app.ConfigManager;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Gender;

import java.util.HashMap;
import java.util.Map;

/** Interface for avatarFlavors.json, returns the gender for the body items */
public class AvatarFlavors implements ConfigManager.ConfigProvider {
	private transient Map<String, Gender> itemGenders = new HashMap<String, Gender>();
	private transient Map<Gender, String> genderBody = new HashMap<Gender, String>();

	private Array<ObjectMap<String, Object>> flavors;

	/**
	 * Only equipped items count. No gendered item gives NEUTRAL, and one gives that item's gender;
	 * a second one throws. For example, an equipped body plus an unequipped different body gives
	 * the equipped body's gender.
	 */
	public Gender getEquippedGender(Array<ServerInventory.ServerItem> items) {
		Gender gender = null;
		for (ServerInventory.ServerItem item : items) {
			if (!item.equipped) {
				continue;
			}
			Gender g = itemGenders.get(item.item_id);
			if (g != null) {
				if (gender != null) {
					throw new IllegalArgumentException("Duplicate body items found");
				}
				gender = g;
			}
		}
		return gender == null ? Gender.NEUTRAL : gender;
	}

	/**
	 * Applies the same rule to every item id in the inventory, with no equipped filter.
	 */
	public Gender getInventoryGender(Inventory inventory) {
		Gender gender = null;
		for (String i : inventory.getItemIds()) {
			Gender g = itemGenders.get(i);
			if (g != null) {
				if (gender != null) {
					throw new IllegalArgumentException("Duplicate body items found");
				}
				gender = g;
			}
		}
		return gender == null ? Gender.NEUTRAL : gender;
	}

	public Gender getGender(ServerInventory inv) {
		return getEquippedGender(inv.items);
	}

	@Override
	public void onLoaded() {
		// A body listed twice keeps the gender from its last entry, and a gender listed twice
		// keeps the body from its last entry.
		for (ObjectMap<String, Object> obj : flavors) {
			final String body = Preconditions.copy(obj.i("body"));
			final Gender gender = Gender.fromValue(Preconditions.copy(obj.i("gender")));
			itemGenders.put(body, gender);
			genderBody.put(gender, body);
		}
	}

	@Override
	public String getPath() {
		return "avatarFlavors";
	}
}
