package com.quaderio.arena.zodiac.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.player.inventory.MonsterZodiac;

import java.io.Serializable;

public class ZodiacOffer implements Serializable {
    /** internal name used as an identifier */
    public String id;
    /** display name */
    public String name;
    /** description of the zodiac sign */
    public String text;
    /** current level */
    public int level;
    /** Max level for the zodiac offer */
    public int maxLevel;
    /** state when the offer is locked */
    public ZodiacOfferLock lock;
    /** configurations related to the next level for an offer */
    public ZodiacOfferNext next;
    /** ingredients of the offer */
    public Array<ZodiacIngredient> items;

    public String getSuccessRateText () {
        // Null when there is no next level; a successRate of 75 gives "75%".
        return next != null ? (next.successRate + "%") : null;
    }

    public int getUnlockCost () {
        // 0 when the offer is not locked.
        return lock != null ? lock.unlockCost : 0;
    }

    /** @return this id as {@link MonsterZodiac} */
    public MonsterZodiac getMonsterZodiac () {
        return MonsterZodiac.fromName (id);
    }

    public boolean isLocked () {
        // An offer counts as locked exactly when lock is present.
        return lock != null;
    }

    public int getLevelCost () {
        return next != null ? next.levelCost : 0;
    }

    public Currency.CurrencyType getUnlockCurrency () {

        // Null when the offer is unlocked or names no currency.
        return lock != null && lock.unlockCurrency != null ? Currency.CurrencyType.fromId (lock.unlockCurrency) : null;
    }

    public Currency.CurrencyType getLevelCurrency () {
        // Null when there is no next level or it names no currency.
        return next != null && next.levelCurrency != null ? Currency.CurrencyType.fromId (next.levelCurrency) : null;
    }
}
