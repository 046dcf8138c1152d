package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.currency.Currency;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.debug.Log;
import com.quaderio.gen.A;
import com.quaderio.util.TimeUtils.Timestamp;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Class that collects shared currency utility methods.
 */
public class CurrencyUtils {

    /**
     * Method that returns the key of the small icon of the specified currency type.
     * @param type The currency type we want to get the small currency icon key for.
     * @return A string unique identifier of the small icon of the specified currency type.
     */
    public static String getCurrencyKey(Currency.CurrencyType type) {
        // The key is "currency-" followed by the type's string form and "Small", with no separator
        // between them.
        return buildCurrencyKey(type, "Small");
    }

    /**
     * Formats a given <code>amount</code> in the format that should be
     * displayed for friendly reading.
     *
     * @param amount Amount to be formatted
     */
    public static String formatNumber(int amount) {
        // This uses the locale from Locale2, so grouping separators follow the player's
        // language and not the device default.
        return DisplayFormatter.format(NumberFormat.getInstance(Locale2.getLocale()), amount);
    }

    /**
     * Formats a given <code>amount</code> in the format that should be
     * displayed for friendly reading. In addition, it abbreviates large numbers with K, M or B.
     *
     * @param amount Amount to be formatted
     */
    public static String formatShortNumber(int amount) {
        // Integer division truncates instead of rounding. For example, 1,999,999 shows as "1M" and
        // 1,500 shows as "1K".
        if (amount >= 1_000_000_000) {
            return formatNumber(amount / 1_000_000_000) + "B";
        }

        if (amount >= 1_000_000) {
            return formatNumber(amount / 1_000_000) + "M";
        }

        if (amount >= 1_000) {
            return formatNumber(amount / 1_000) + "K";
        }

        // Amounts below 1,000 are shown in full, and so are all negative amounts, because no
        // branch handles them.
        return formatNumber(amount);
    }

    /**
     * Returns the {@link com.quaderio.util.TimeUtils.Timestamp} for the currency's next regeneration (if applicable)
     *
     * @param currency Currency to get the regeneration time from
     */
    public static Timestamp getNextRegenTime(CurrencyType currency) {
        Log.logVerboseObject("Balance: " + GameContext.getCurrency().getBalance(currency) + " RegenAmt: " + currency.getRegenAmount());
        // A regen amount of zero or less never counts as full, so such currencies always fall
        // through and return their next regen time.
        if (GameContext.getCurrency().getBalance(currency) >= currency.getRegenAmount() && currency.getRegenAmount() > 0) {
            // No regeneration timestamp while the balance is at or above the regeneration amount
            return null;
        }
        Log.logVerboseObject("Nextregen: " + currency.getNextRegenTime() + " " + currency);
        return currency.getNextRegenTime();
    }

    /**
     * Clamp the given <code>amount</code> to the maximum number of lives the player can hold, when <code>currency</code> is lives.
     *
     * @param amount to be clamped
     * @param currency that is being restricted
     * @return The fitting <code>amount</code> that can be added without exceeding the lives capacity
     */
    public static int clampToCapacity(int amount, CurrencyType currency) {
        // Only positive additions to lives are limited. Spends, zero amounts and other currencies
        // pass through unchanged.
        if(amount > 0 && currency == CurrencyType.LIVES) {
            int currentCapacity = GameContext.getCurrency().getBalance(CurrencyType.LIVES);
            // The result is room left under the regen amount. For example, with balance 3, cap 5
            // and amount 4, min(5, 7) - 3 = 2. If the balance is already above the cap, the result
            // is negative.
            return Math.min(CurrencyType.LIVES.getRegenAmount(), amount + currentCapacity) - currentCapacity;
        } else {
            return amount;
        }
    }

    /**
     * Verifies if a given <code>currencyName</code> corresponds to a valid currency type
     *
     * @param currencyName Name of the currency
     * @return true if currencyName is a valid currency type, false otherwise
     */
    public static boolean isValidCurrency(String currencyName) {
        return (CurrencyType.fromId(currencyName) != null);
    }

    /**
     *
     * @param currency the type of UI currency icon we want
     * @param small flag that determines if we want a small / big icon
     * @return an image widget of the currency icon, or null
     */
    public static ImageWidget getCurrencyIcon(CurrencyType currency, boolean small) {
        A.ui icon;
        if (small) {
            // Builds an enum constant name such as CURRENCY_<TYPE>_SMALL. The English locale keeps
            // upper-casing independent of the device language.
            icon = A.ui.valueOf(String.format("currency_%s_%s", currency, "small").toUpperCase(Locale.ENGLISH));
        } else {
            icon = A.ui.valueOf(String.format("currency_%s_%s", currency, "big").toUpperCase(Locale.ENGLISH));
        }

        // Enum valueOf throws when no constant matches, so a missing icon surfaces as an exception
        // instead of reaching this null check.
        return icon != null ? icon.createImage() : null;
    }

    /**
     * Creates a row of two actors that scales down while it's pressed.
     *
     * @param label the left-most actor
     * @param right the right-most actor
     */
    public static Actor createPressableRow(Actor label, Actor right) {
        LayoutTable table = new LayoutTable();
        table.b(true);

        table.am().w(10);

        table.e(label).v(37);
        table.e(right);

        table.aO();

        // Scale around the center.
        table.b((table.H() / 2), (table.u() / 2));

        table.b(new InputListener() {

            @Override
            public boolean a (InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so the matching release callback reaches this
                // listener and restores the scale.
                table.m(.9f);
                return true;
            }

            @Override
            public void b (InputEvent event, float x, float y, int pointer, int button) {
                table.m(1);
            }
        });
        return table;
    }

// INTERNALS

    private static String buildCurrencyKey(CurrencyType type, String suffix) {
        return "currency-" + type + suffix;
    }

}
