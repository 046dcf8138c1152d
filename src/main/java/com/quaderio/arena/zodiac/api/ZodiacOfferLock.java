package com.quaderio.arena.zodiac.api;

import java.io.Serializable;

/**
 * Represents the cost of unlocking a locked offer
 */
public class ZodiacOfferLock implements Serializable {
    /** What type of in game currency is required to unlock */
    public String unlockCurrency;
    /** Cost for unlocking */
    public int unlockCost;
}
