package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;
import com.quaderio.player.items.Price;

/**
 * Equality depends on the price only. The deprecated amount is copied from the price.
 */
public final class Cost extends ItemComponent.ItemComponentAdapter {
    @Deprecated
    public final int amount;
    private final Price price;
    // Cached copy of the price with IAP shown as PREMIUM and CHIPS shown as FREE
    private transient Price hackedPrice;

    /**
     * @return the sum of the amounts of all items that have a cost
     */
    public static int totalAmount(Array<Item> items) {
        // An empty array is rejected. Items with no Cost add zero. Amounts are summed as int
        // whatever their currency.
        if (items.size < 1) {
            throw new IllegalArgumentException("Must contain at least one item");
        }
        int cost = 0;
        for (int i = 0, l = items.size; i < l; ++i) {
            Cost c = items.b(i).get(Cost.class);
            if (c != null) {
                cost += c.amount;
            }
        }
        return cost;
    }

    @Deprecated
    public Cost(int amount) {
        this(Price.fromParts(Currency.CurrencyType.FREE.getId(), amount));
    }

    public Cost(Price price) {
        this.price = price;
        this.amount = price.amount;
    }

    private Cost() {
        this(0);
    }

    /**
     * A non-Cost argument returns false, and so does null.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Cost && ((Cost) obj).price.equals(price);
    }

    /**
     * Synchronized, so the display price is built once and then reused.
     */
    public synchronized Price getDisplayPrice() {
        if (hackedPrice == null) {
            Currency.CurrencyType currency = price.currency == Currency.CurrencyType.IAP ? Currency.CurrencyType.PREMIUM : price.currency == Currency.CurrencyType.CHIPS ? Currency.CurrencyType.FREE : price.currency;
            hackedPrice = new Price(currency, price.amount);
        }
        return hackedPrice;
    }

    @Override
    public Cost copy() {
        return this;
    }

}
