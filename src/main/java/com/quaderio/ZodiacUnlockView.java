/*
 * Calls a presenter makes to fill the zodiac unlock screen; ZodiacUnlockLayout implements them.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * View for ZodiacUnlockView
 */
public interface ZodiacUnlockView extends ControllerBase.ControllerState {
    void showMonsters(Array<PlayerMonster> monsters, MonsterZodiac zodiac);

    void showZodiacUnlock(MonsterZodiac zodiac, int maxFragmentLevel, int numFragments, final String image);

    void setStats(String tierCopy);

    /**
     * In ZodiacUnlockLayout, a price of 0 or below hides the spinner.
     */
    void setUnlockCost(String buttonCaption, Currency.CurrencyType currencyType, int price);

    void setTitle(String title);
}
