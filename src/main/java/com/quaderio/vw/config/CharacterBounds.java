/*
 * Provides avatar bounding rectangles from the characterBounds config, nested by category, then
 * name, then gender. onLoaded converts those raw maps into Rectangle objects once, and
 * getRectangle reads them, so onLoaded must run first; before it runs, rectangles is null.
 * getBounds uses AvatarFlavors to pick the gender from a server inventory and always uses the
 * avatar category.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ConfigManager;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.Gender;

import java.util.HashMap;
import java.util.Map;

/**
 * Getter for config file with axis bounds for characters
 */
public class CharacterBounds implements ConfigManager.ConfigProvider {
	private ObjectMap<String, ObjectMap<String, ObjectMap<String, ObjectMap>>> bounds; // category to name to gender

	private transient Map<String, Map<String, Map<Gender, Rectangle>>> rectangles;

	/**
	 * The gender comes from the equipped body items, so this throws when more than one is equipped
	 * and falls back to NEUTRAL when none is.
	 */
	public static Rectangle getBounds(ServerInventory inventory, String bodyName) {
		AvatarFlavors flavors = AppUtils.getConfig(AvatarFlavors.class);
		Gender gender = flavors.getGender(inventory);
		return CharacterBounds.getAvatarBounds(bodyName, gender);
	}

	/**
	 * @return the axis bounds of a named bodyName for the avatar
	 */
	private static Rectangle getAvatarBounds(String bodyName, Gender gender) {
		return AppUtils.getConfig(CharacterBounds.class).getRectangle("avatar", bodyName, gender);
	}

	/**
	 * There is no fallback beyond the NEUTRAL swap: an unknown category, name or gender makes one
	 * of the chained get calls return null, and the next call then throws NullPointerException.
	 */
	public Rectangle getRectangle(String category, String name, Gender gender) {
		// Neutral has no entry of its own, so use the female one
		if (gender == Gender.NEUTRAL) {
			gender = Gender.FEMALE;
		}

		return rectangles.get(category).get(name).get(gender).c();
	}

	@Override
	public void onLoaded() {
		this.rectangles = new HashMap<>();
		for (ObjectMap.b<String, ObjectMap<String, ObjectMap<String, ObjectMap>>> category : bounds.d()) {
			Map<String, Map<Gender, Rectangle>> categoryRect = new HashMap<>();
			rectangles.put(category.a, categoryRect);

			for (ObjectMap.b<String, ObjectMap<String, ObjectMap>> name : category.b.d()) {
				Map<Gender, Rectangle> nameRect = new HashMap<>();
				categoryRect.put(name.a, nameRect);

				for (ObjectMap.b<String, ObjectMap> gender : name.b.d()) {
					// Gender keys are parsed with Gender.fromValue, and each gender's x, y, width
					// and height entries form one Rectangle.
					Gender g = Gender.fromValue(gender.a);
					float x = gender.b.d("x");
					float y = gender.b.d("y");
					float width = gender.b.d("width");
					float height = gender.b.d("height");
					Rectangle r = new Rectangle(x, y, width, height);
					nameRect.put(g, r);
				}
			}
		}
	}

	@Override
	public String getPath() {
		return "characterBounds";
	}
}
