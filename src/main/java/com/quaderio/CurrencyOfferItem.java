/*
 * Inbox entry for a currency offer; it carries an icon and a label that shows either plain text or
 * a live currency balance.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.currency.Currency;

/** An entry in the offer list */
public class CurrencyOfferItem extends InboxEntry {
    public CurrencyLabel label;
    public Drawable icon;

    public CurrencyOfferItem(final String title, final String dateTime, final ScreenPresenter<?> body, final Drawable icon, final CurrencyLabel label) {
        super(title, dateTime, body);
        this.icon = icon;
        this.label = label;
    }

    /**
     * With a currency type set, the text is the localized name, a platform line break and the
     * balance read fresh on each call, for example the name followed by (250) when 250 are held.
     * Otherwise it is the label's plain text.
     */
    @Override
    public String getText() {
        // show the currency name and the current balance when a currency type is set
        if (label.currencyType != null) {
            return String.format("%s%n(%d)", label.currencyType.getLocalizedName(), App.getCurrency().getCurrency(label.currencyType));
        }

        return label.text;
    }

    public Drawable getIconDrawable() {
        return icon;
    }

    public static class CurrencyLabel {
        public String text;
        public Currency.CurrencyType currencyType;

        /**
         * Only the currency type is set here; text keeps its default unless it is assigned later.
         */
        public CurrencyLabel(final Currency.CurrencyType currencyType) {
            this.currencyType = currencyType;
        }
    }
}
