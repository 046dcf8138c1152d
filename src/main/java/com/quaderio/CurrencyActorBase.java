package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.font.Label;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * A utility bar item for one currency. Subclasses build the item's actor and fill in the icon, the
 * amount label and, for regenerating currencies, the regen countdown.
 */
public abstract class CurrencyActorBase {
    protected final App app;
    protected final CurrencyType currencyType;
    protected final boolean compact;
    protected final boolean transparent;

    protected ImageWidget icon;
    protected SubscribedCurrencyLabel currencyLabel;
    protected Label titleLabel;
    protected CountdownLabel countdownLabel;

    protected CurrencyActorBase(App app, CurrencyType currencyType, boolean compact, boolean transparent) {
        this.app = Preconditions.checkNotNull(app);
        this.currencyType = Preconditions.checkNotNull(currencyType);
        this.compact = compact;
        this.transparent = transparent;
    }

    /**
     * The item's actor for the given theme.
     */
    public abstract Actor getActor(UtilityBar.AppTheme appTheme);

    /**
     * The item's actor without a theme.
     */
    public Actor getDefaultActor() {
        return getActor(UtilityBar.AppTheme.NONE);
    }

    public CurrencyType getCurrencyType() {
        return currencyType;
    }

    /**
     * Shows the regen countdown and its title only while the currency is below its regen maximum.
     */
    protected void refresh() {
        final boolean regenerating = currencyType.getMaxRegenAmount() > 0
                && app.getCurrencyManager().getCurrency(currencyType) < currencyType.getMaxRegenAmount();
        if (countdownLabel != null) {
            countdownLabel.setVisible(regenerating);
        }
        if (titleLabel != null) {
            titleLabel.setVisible(regenerating);
        }
    }
}
