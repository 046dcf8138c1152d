/*
 * Builds the body of a sale confirmation popup: a cancel text button in the gray button style and
 * a spend button showing the sell label, the sale price and the currency type passed to the
 * constructor. Both buttons are exposed as public fields, which stay null until buildContent has
 * run.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.SpendButton;

/**
 * Popup to confirm a sale.
 *
 */
public class SellConfirmation extends BaseLayout {
    public Button cancelButton;
    public SpendButton sellButton;

    /**
     * Held from construction until buildContent, where they configure the spend button.
     */
    private final Currency.CurrencyType type;
    private final int sellPrice;

    public SellConfirmation(int sellPrice, Currency.CurrencyType type) {
        super();
        this.type = type;
        this.sellPrice = sellPrice;
    }

    @Override
    public void buildContent(LayoutTable foreground, LayoutTable content) {
        content.aD();
        content.a(Touchable.enabled);

        Table overlay = new Table();
        overlay.a(SkinAssets.tint(SkinAssets.white, UiStyles.ink));
        overlay.am().c().y().f();

        overlay.e(cancelButton = new TextButton(Strings.cancel, Style.Buttons.createGrayButton(null, false, false))).o(1);
        overlay.e(sellButton = new SpendButton(new SpendButton.SpendButtonConfig(type, Strings.sell, sellPrice, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY)));
        content.e(overlay).c().f().a().e(98);
    }
}
