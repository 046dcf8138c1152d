/*
 * Label that shows the player's balance of one currency type, formatted in full or in short form.
 * It rewrites its text only when the balance reported by App.getCurrency differs from the one last
 * shown. The check runs on each call of the overridden a(float) unless suppressRefresh is set, and
 * a change also runs the observer task.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

/**
 * A label that displays a currency balance.
 */
public class CurrencyLabel extends Label
{
    /**
     * Holds the balance last shown; the constructor reads the current balance, so the first check
     * only fires on a real change.
     */
    private int lastValue = -1;
    private boolean abbreviated = false;
    private Currency.CurrencyType currencyType;
    private Task observer;
    private boolean suppressRefresh;

    public CurrencyLabel(LabelStyle style, final Currency.CurrencyType currencyType, boolean abbreviated)
    {
        super("0", style);
        this.abbreviated = abbreviated;
        this.currencyType = currencyType;
        lastValue = App.getCurrency().getCurrency(currencyType);
        ensureRenderer();
    }

    public CurrencyLabel(LabelStyle style)
    {
        // The one-argument form shows ENERGY in full, unabbreviated form.
        this(style, Currency.CurrencyType.ENERGY, false);
    }

    @Override
    public void a(float delta)
    {
        super.a(delta);
        if (!suppressRefresh)
        {
            parseMarkup();
        }
    }

    public void parseMarkup()
    {
        if (lastValue != App.getCurrency().getCurrency(currencyType))
        {
            lastValue = App.getCurrency().getCurrency(currencyType);
            ensureRenderer();
            Task.Functions.run(observer);
        }
    }

    private void ensureRenderer()
    {
        String currencyValue;

        if (abbreviated)
        {
            currencyValue = CurrencyUtils.formatShortNumber(lastValue);
        }
        else
        {
            currencyValue = CurrencyUtils.formatNumber(lastValue);
        }

        setText(currencyValue);
    }
}
