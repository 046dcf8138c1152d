/*
 * Builds an overlay that shows the current monster storage capacity, a storage icon and a buy
 * button priced in premium currency. buildContent reads the capacity and price from the capped
 * collection each time it runs, and onShow calls it again, so the text follows the current
 * capacity. No click handling is attached here; the button is exposed through buyButton for other
 * code to wire up.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterStorage;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

/**
 * An overlay to buy more monster storage space
 */
public class BuyStorageLayout extends BaseLayout {
    public final CappedCollection<MonsterStorage> inventory;
    /**
     * Replaced with a new SpendButton on each build, so a listener has to be attached after the
     * latest buildContent call to reach the button on screen.
     */
    public SpendButton buyButton;

    public BuyStorageLayout(CappedCollection<MonsterStorage> inventory) {
        this.inventory = inventory;
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        body.aD();
        body.e(new LayoutTable() {
            // Mouse trap
            {
                a(Touchable.enabled);
                // Background
                a((Drawable) App.getSkin().get("ui.root.background", true));

                // Title Text
                e(new Label(Strings.buyStorageTitle, UiStyles.simpleLabelStyle(36, UiStyles.white))).e(75).v();

                // Divider
                WidgetUtils.addDefaultDivider(this);

                // Icon/Title
                e(buildIcon()).r(15).v();
                Label label = new Label(Strings.storageCapacity(inventory.getCapacity()), UiStyles.simpleLabelStyle(32, UiStyles.white));
                label.setAlign(TextAlign.CENTER);
                label.setWrap(true);
                e(label).a(10, 20, 24, 20).d().f().v();

                // Button
                SpendButton.SpendButtonConfig buttonConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM,  Strings.buy, inventory.getBonusCapacity());
                buttonConfig.styleType = SpendButton.SpendButtonStyle.DANCE_HARD_ORANGE;
                buyButton = new SpendButton(buttonConfig);
                e(buyButton).d().f().e(98);
            }
        }).c().g().a();
    }

    @Override
    public void onShow() {
        content.a();
        buildContent(root, content);
    }

    /**
     * @return The Icon to go on the storage UI
     */
    private Actor buildIcon() {
        return new MonsterCell().setStorageStyle().build();
    }
}
