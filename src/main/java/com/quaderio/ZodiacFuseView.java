package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacIngredient;
import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.MonsterZodiac;

/**
 * View contract the fuse presenter drives.
 */
public interface ZodiacFuseView extends ControllerBase.ControllerState {

	/**
	 * Sets the details for the requested zodiac
	 * 
	 * @param currentLevel,
	 *            the current level of the zodiac
	 * @param maxLevel
	 *            that the player can upgrade it to
	 * @param rate,
	 *            the success rate text
	 * @param zodiac,
	 *            the zodiac to show
	 * @param description,
	 *            details about the zodiac
	 */
	void setZodiacDetails(int currentLevel, int maxLevel, String rate, MonsterZodiac zodiac, String description);

	/**
	 * Sets up the requirements from the list of {@link ZodiacIngredient}s provided.
	 */
	void setIngredients(Array<ZodiacIngredient> ingredients, OwnedItemSource ownedItemSource);

	/**
	 * Sets up the body text stats.
	 */
	void setStats(String stats);

	/**
	 * Sets the level-up button's label, currency type and {@code amount}.
	 */
	void setLevelUpCost(String label, Currency.CurrencyType currencyType, int amount);

	/**
	 * Updates the screen title.
	 * 
	 * @param title
	 *            The title to display at the top of the screen.
	 */
	void setTitle(String title);

}
