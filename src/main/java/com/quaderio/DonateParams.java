/*
 * Mutable set of donation settings read by DonateFlow.createDonateState. createDefault returns an
 * anonymous subclass preset to count 0, no difficulty, bonus 0 and energy currency. Amount, itemId
 * and the minimum fields are left at their Java defaults.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.dance.app.config.Song;

/** Helper class for passing around donate parameters between classes */
public class DonateParams {
	public int amount;
	public String itemId;
	public int minAmount;
	public Currency.CurrencyType minCurrency;
	public int count;
	public Song.SongDifficulty difficulty;
	public int bonus;
	public Currency.CurrencyType currency;

	public static DonateParams createDefault() {
		return new DonateParams() {
			{
				count = 0;
				difficulty = null;
				bonus = 0;
				currency = Currency.CurrencyType.ENERGY;
			}
		};
	}
}
