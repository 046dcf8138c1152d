/*
 * Shows the inventory-full event: a title, a message and buttons to go back or pay to expand
 * monster storage. The constructor reads the storage state once and works out how many slots to
 * offer, and buildContent prices them and hands the buttons to the config. setConfig must be
 * called before loadAssets and buildContent, because config starts null and both use it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.InventoryFullEvent;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;

public class InventoryFullLayout extends EventScreen<InventoryFullEvent> {
    private InventoryFullConfig config;
    private final String title;
    private final String message;
    public final int amount;
    final boolean maxCapacity;
    TextButton backButton;

    public InventoryFullLayout(InventoryFullEvent eventInfo) {
        super(eventInfo);
        title = eventInfo.title;
        message = eventInfo.message;
        // Read once here, so a storage change while the screen is open does not change the offer.
        maxCapacity = PlayerUtils.isFull(PlayerMonster.class);
        int storageSize = PlayerUtils.getStorage(PlayerMonster.class).getCapacity();
        int size = PlayerUtils.getStorage(PlayerMonster.class).getSize();
        // At full capacity nothing is offered; otherwise the offer is the free space capped at the
        // available count plus one, e.g. capacity 100, size 95 and 10 available give min(5, 11) =
        // 5.
        if (maxCapacity) {
            amount = 0;
        } else {
            amount = Math.min(storageSize - size, (PlayerUtils.getAvailableCount(PlayerMonster.class, true) + 1));
        }
    }

    @Override
    public void loadAssets(AssetBundle assets) {
        super.loadAssets(assets);
        config.loadAssets(assets);
    }

    public void setConfig(InventoryFullConfig config) {
        this.config = config;
    }

    @Override
    public void buildContent(LayoutTable root, LayoutTable root2) {
        config.titleBuilder.accept(root, skin, title);
        config.screenBuilder.accept(root2, message, screen);
        root2.row();
        // The total price is the per-slot cost times the slots offered, e.g. cost 20 times 5 slots
        // gives 100.
        final int cost = eventInfo.cost * amount;
        SpendButton.SpendButtonConfig spendButtonConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.fromId(eventInfo.currency), Strings.inventoryExpand, cost);
        LayoutTable transitionButtons = new LayoutTable();
        backButton = config.createBackButton();
        transitionButtons.add(backButton).width(270).padBottom(2);

        // No spend button is made at full capacity, so engageButton is not assigned here.
        if (!maxCapacity) {
            engageButton = new SpendButton(spendButtonConfig);
            transitionButtons.add(engageButton).width(270).padLeft(10);
        }
        // The button row is placed only when showSpendButton is true; otherwise neither button is
        // added to the screen.
        if (config.showSpendButton) {
            config.buttonLayout.accept(root2, transitionButtons, backButton);
        }
    }

    public static class InventoryFullConfig {
        public int maxSpend = 516;
        public boolean showSpendButton = true;

        /**
         * buttonLayout and screenBuilder throw by default, so a config must supply screenBuilder,
         * and buttonLayout too when showSpendButton is set.
         */
        public Functions.Consumer3<LayoutTable, LayoutTable, TextButton> buttonLayout = (layout, buttons, back) -> {
            throw new UnsupportedOperationException();
        };
        public Functions.Consumer3<LayoutTable, Skin, String> titleBuilder = (root, skin, title) -> WidgetUtils.addTitleLabel(root, skin, title, null, null).setTouchable(Touchable.disabled);
        public Functions.Consumer3<LayoutTable, String, LayoutScreen> screenBuilder = (root, message, screen) -> {
            throw new UnsupportedOperationException();
        };

        public TextButton createBackButton() {
            return new TextButton(Strings.back, SkinAssets.skin, "blueLarge");
        }

        public void loadAssets(AssetBundle assets) {
        }
    }
}
