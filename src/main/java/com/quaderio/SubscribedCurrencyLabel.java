/*
 * Shows the amount of one currency type as prefix, formatted number and suffix. It keeps that text
 * current in two ways: an event-bus handler for CurrencyChanged events of that type, and a check
 * in a(delta) against App.getCurrency(). U() unregisters the handler. Every text update runs the
 * optional callback.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

/**
 * A Label for currency that updates with no animation
 */
public class SubscribedCurrencyLabel extends Label {
    private final Currency.CurrencyType currencyType;
    private final boolean compact;
    private final String prefix, suffix;
    private Action callback;
    /**
     * Only the constructor and a(delta) set this; the event handler changes the text without
     * touching it.
     */
    private int currentValue = 0;
    private int compactDigits = 0;

    public SubscribedCurrencyLabel(Currency.CurrencyType currencyType, LabelStyle style) {
        this(currencyType, style, false, "", "");
    }

    public SubscribedCurrencyLabel(Currency.CurrencyType currencyType, LabelStyle style, boolean compact) {
        this(currencyType, style, compact, "", "");
    }

    public SubscribedCurrencyLabel(Currency.CurrencyType currencyType, LabelStyle style, int compactDigits) {
        this(currencyType, style, false, "", "", compactDigits);
    }

    public SubscribedCurrencyLabel(Currency.CurrencyType currencyType, LabelStyle style, boolean compact, String prefix, String suffix) {
        this(currencyType, style, compact, prefix, suffix, 0);
    }

    public SubscribedCurrencyLabel(Currency.CurrencyType currencyType, LabelStyle style, boolean compact, String prefix, String suffix, int compactDigits) {
        super("0", style);
        this.currencyType = currencyType;
        this.compact = compact;
        this.prefix = prefix;
        this.suffix = suffix;
        this.compactDigits = compactDigits;
        currentValue = App.getCurrency().getCurrency(currencyType);
        updateText(currentValue);
        // Registered under this label, which U() uses to unregister. Events for other currency
        // types are ignored.
        App.getEventBus().register(this, Currency.CurrencyChanged.class, c -> {
            if (c.currency.equals(currencyType)) {
                updateText(c.newAmount);
            }
        });
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        // Only redo the text when the value changed
        if (currentValue != App.getCurrency().getCurrency(currencyType)) {
            currentValue = App.getCurrency().getCurrency(currencyType);
            updateText(currentValue);
        }
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

    @Override
    public void U() {
        super.U();
        App.getEventBus().unregister(this);
    }

    private void updateText(int curValue) {
        boolean compact = this.compact;
        // compactDigits applies only when compact is false. With compactDigits 4, 9999 shows in
        // full and 10000 uses the short format. With compactDigits 0, the compact flag alone
        // decides.
        if (!compact && compactDigits > 0) {
            if (curValue >= Math.pow(10f, compactDigits)) {
                compact = true;
            } else {
                compact = false;
            }
        }
        String stringValue = compact ? CurrencyUtils.formatShortNumber(curValue) : CurrencyUtils.formatNumber(curValue);
        setText(prefix + stringValue + suffix);
        // Runs on every update, including the one in the constructor, before any callback can be
        // set.
        Action.Functions.run(callback);
    }
}
