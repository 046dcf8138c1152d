package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacIngredient;
import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * What the zodiac store shows: the zodiac and its monsters, the ingredients of the next level, the spend button,
 * the bonus and the progress, and the result of a purchase.
 */
public interface ZodiacStoreView extends ScreenModel.ScreenView {
    /** Told when the player is ready to spend and when a result is to be played */
    void setListener(ZodiacPanel.Listener listener);

    /** Plays the result of a purchase; onUnlock runs when an unlock finishes */
    void showResult(Task onUnlock, boolean success);

    void unlock(Task onUnlock);

    void configureSpend(String label, Currency.CurrencyType type, int amount);

    void setIngredients(Array<ZodiacIngredient> ingredients, OwnedItemSource rarity);

    void setZodiac(Array<PlayerMonster> monsters, MonsterZodiac zodiac);

    void setBonus(String bonusText, boolean animate);

    void setProgress(int level, int maxLevel, String successText, MonsterZodiac zodiac);
}
