package com.quaderio;

import com.quaderio.currency.Currency;

/**
 * Which currency the utility bar follows; a change is posted as a {@link CurrencyTypeChanged}.
 */
public class CurrencyListener {
    /** Posted when the followed currency changes. */
    public static class CurrencyTypeChanged extends Event {
        public final Currency.CurrencyType currencyType;

        public CurrencyTypeChanged(Currency.CurrencyType currencyType) {
            this.currencyType = currencyType;
        }
    }

    private Currency.CurrencyType currencyType;

    public Currency.CurrencyType getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(Currency.CurrencyType currencyType) {
        if (this.currencyType != currencyType) {
            this.currencyType = currencyType;
            App.getEventBus().post(new CurrencyTypeChanged(currencyType));
        }
    }
}
