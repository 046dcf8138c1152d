/*
 * Currency section that accepts only PremiumPackage lists and otherwise behaves as
 * CurrencySection.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;

public class PremiumCurrencySection extends CurrencySection {
	public PremiumCurrencySection(App context, Currency.CurrencyType currencyType) {
		super(context, currencyType);
	}

	@Override
	public void setItems(Array<PurchasesConfig.CurrencyPackage> items) {
		// Must consist of PremiumPackages
		if (items != null && items.size > 0 && !(items.d() instanceof PurchasesConfig.PremiumPackage)) {
			throw new IllegalStateException(String.format("PremiumCurrencySection for %s must consist of PremiumPackages", currencyType));
		}

		super.setItems(items);
	}
}
