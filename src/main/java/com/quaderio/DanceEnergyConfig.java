package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.ui.engagecards.DanceSlideupMode;

/**
 * An energy use for dances; slideupMode is carried along for the UI and is not passed to the base.
 */
public class DanceEnergyConfig extends EnergyConfig.EnergyUse
{
    public DanceSlideupMode slideupMode;
    /** The difficulty level of the dance, carried along like slideupMode. */
    public int difficulty;

    public DanceEnergyConfig(int amount, String eventId, int danceCount, Currency.CurrencyType energy)
    {
        // The dance count is passed boxed as the base's extra count.
        super(amount, eventId, Integer.valueOf(danceCount), energy);
    }
}
