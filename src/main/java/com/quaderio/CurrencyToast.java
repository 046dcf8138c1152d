package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;

/**
 * Various Styles of the Toast are declared in {@link com.quaderio.BaseToast.ToastStyles}
 * <p>
 * Following Icons for Currency are also added for Reference to use for there corresponding currency types
 * <p>
 * drawable("ui/rewards/currency-livesRefill.png") for Lives
 * drawable("ui/rewards/arena_energy.png") for Arena Energy.
 * drawable("ui/toast/energyGift.png") for Energy.
 */
public class CurrencyToast extends IconToast {
    private final String title;
    private final String secondary;
    private final String message;
    private final Currency.CurrencyType currencyType;
    private final ToastStyles style;

    /**
     * Build a currency Toast
     *
     * @param title    The main title to display
     * @param message  The message to display in the body of the Toast
     * @param secondary The secondary title to display
     */
    public CurrencyToast(String title, String message, String secondary, Currency.CurrencyType currencyType) {
        // All three texts are checked together so construction fails before any field is set.
        if (title == null || message == null || secondary == null) {
            throw new NullPointerException("Title, Secondary and Message must not be null");
        }

        this.title = Preconditions.checkNotNull(title);
        this.secondary = secondary;
        this.message = message;
        this.currencyType = Preconditions.checkNotNull(currencyType);
        // The style is looked up again from "toast.config", the same key BaseToast already loads
        // into config.
        this.style = (ToastStyles) App.getStyles().get("toast.config");
    }

    @Override
    public Actor getActor() {
        buildContent();
        // Card padding 13 outer and 7 inner, instead of the defaults 15 and 13.
        return buildCard(getContent(), buildBody(), 13, 7);
    }

    @Override
    public LayoutTable buildBody() {
        return new LayoutTable() {
            {
                e(new Label(title, style.titleStyle));
                e(new Label(message, SkinAssets.LabelStyles.mediumBoldYellowLabel)).d().t();
                aG();
                e(new Label(secondary, style.bodyStyle)).d().t().r(4).b(2);
            }
        };
    }

    @Override
    public String getIconPath() {
        switch (currencyType) {
            case LIVES:
                return "ui/rewards/currency-livesRefill.png";
            case ARENA_ENERGY:
                return "ui/rewards/arena_energy.png";
            case ENERGY:
                return "ui/toast/energyGift.png";
            // Energy and any other currency type share the gift-energy icon.
            default:
                return "ui/toast/energyGift.png";
        }
    }

    @Override
    public boolean isDismissible() {
        return false;
    }
}
