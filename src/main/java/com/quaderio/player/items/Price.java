/*
 * Immutable pair of a currency type and a non-negative amount, built directly, from raw parts or
 * from a map; equality compares both fields.
 */
package com.quaderio.player.items;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.SerializedName;
import com.quaderio.currency.Currency.CurrencyType;

import java.io.Serializable;

/** A simple data class representing an price of some items */
public class Price implements Serializable {

    public static Price fromMap(GdxMap<String, Object> map) {
        return map != null
                ? fromParts(map.i("currency"),
                        map.e("amount"))
                : null;
    }

    /**
     * A null currency id yields a zero PREMIUM price rather than failing; otherwise
     * CurrencyType.fromId resolves the id and the constructor enforces the amount rule, so a
     * negative amount throws IllegalArgumentException.
     */
    public static Price fromParts(String currencyTypeId, int amount) {
        if (currencyTypeId == null) {
            return new Price(CurrencyType.PREMIUM, 0);
        }
        return new Price(CurrencyType.fromId(currencyTypeId), amount);
    }

    /**
     * Declared after fromParts and built from the FREE type's own id, giving a zero amount in that
     * currency.
     */
    public static final Price FREE = fromParts(CurrencyType.FREE.getId(), 0);

    /** @apiNote {@link CurrencyType} guaranteed to be non-null */
    @SerializedName("currency") public final CurrencyType currency;
    /**
     * @apiNote Amount of currency a customer will pay
     * @apiNote Amount guaranteed to be non-negative
     */
    @SerializedName("amount") public final int amount;

    public Price(CurrencyType currency, int amount) {
        if (currency == null) {
            throw new NullPointerException("CurrencyType must not be null");
        }
        if (amount < 0) {
            throw new IllegalArgumentException("Amount must not be negative");
        }
        this.currency = currency;
        this.amount = amount;
    }

    /** Just for serialization **/
    private Price() {
        amount = 0;
        currency = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Price) {
            Price that = (Price) o;
            if (that.amount != this.amount) {
                return false;
            }
            // Currency types are compared with ==, so two prices match only when they hold the
            // same CurrencyType instance and the same amount.
            return that.currency == this.currency;
        }
        return false;
    }

    @Override
    public String toString() {
        return "<Price" + " currency=\"" + currency + "\"" + " amount=" + amount + "/>";
    }
}
