package com.quaderio.arena.zodiac.api;

import java.io.Serializable;

/**
 * Defines the cost and success rate for leveling up the zodiac offer.
 */
public class ZodiacOfferNext implements Serializable {
    /** Description text */
    public String text;
    /** Percentage chance for the levelup request. */
    public int successRate;
    /** What type of in game currency is required to level up */
    public String levelCurrency;
    /** The cost for the currency to level up the offer */
    public int levelCost;
}
