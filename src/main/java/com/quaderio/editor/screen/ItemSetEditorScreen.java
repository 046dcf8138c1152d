/*
 * Provides the editor screen for previewing and buying whole item sets. Each entry's thumbnail is
 * built from a copy of the edited inventory with the set's items equipped. Selecting an entry
 * rebuilds config.inventory from the base inventory, equips the set, applies defaults, copies the
 * hair or hat palette over, and redraws the avatar. The price is the sum of Cost amounts for set
 * items that the player's server inventory does not already hold. A purchase passes a
 * premium-currency check, a spend animation and a purchase request. The PurchaseSucceededEvent
 * handler then records the set, reapplies it and requests equipping, while the failure handler
 * only restores input.
 */
package com.quaderio.editor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.currency.Currency;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.CurrencyAnimator;
import com.quaderio.Customization;
import com.quaderio.SelectableValue;
import com.quaderio.InventoryFactory;
import com.quaderio.InventoryRequests;
import com.quaderio.ItemSet;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.ServerInventory.ServerItem;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.Cost;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.AvatarImage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.Widget;
import com.quaderio.LayoutTable;

import java.util.HashSet;
import java.util.Set;

public class ItemSetEditorScreen extends EditorScreen<ItemSet, Object> {
    /**
     * Holds the set whose purchase is in flight. It is assigned inside onPurchase's animation
     * callback and read by the PurchaseSucceededEvent handler.
     */
    private SelectableValue<ItemSet> pendingSet;
    /**
     * Holds the sets bought while this screen is alive, compared by SelectableValue equality.
     * isPurchased consults only this set.
     */
    private final Set<SelectableValue<?>> purchasedSets = new HashSet<>();

    public ItemSetEditorScreen(Customization<ItemSet, Object> config) {
        super(config);
    }

    @Override
    public void updateItem(SelectableValue<ItemSet> currentModel) {
        super.updateItem(currentModel);

        // Reset to a copy of the base inventory
        config.inventory.clear();
        // Rebuilds config.inventory from the base inventory every time, so items from a set
        // previewed earlier do not pile up when the user switches entries.
        config.inventory.merge(inventory.copyInventory());

        // An unselected entry skips the set logic and just redraws the reset base inventory.
        if (currentModel.isSelected()) {
            Equippable.updateBodyEquipped(config.inventory);
            Equippable.removeHairItems(config.inventory, currentModel.value.items);

            // The "avatar" inventory from game input is passed to applyDefaults alongside the base
            // inventory.
            Inventory defaultInventory = App.getGameInput().getInventory("avatar");

            for (Item item : currentModel.value.items) {
                config.inventory.add(item);
                item.get(Equippable.class).setEquipped(true);
            }

            // The set's items were just flagged equipped, so this keeps them while dropping every
            // entry that is still unequipped.
            Equippable.removeUnequipped(config.inventory);
            Equippable.applyDefaults(config.gender, config.inventory, inventory, defaultInventory);

            copyColorOptions(inventory, config.inventory);
        }

        // The redraw runs in both branches, so a deselection also refreshes the avatar.
        refreshAvatar();
    }

    @Override
    protected ItemView createItemView(final SelectableValue<ItemSet> itemSetSelectableValue) {
        return new ItemView() {
            LayoutTable table;

            @Override
            public Widget getArrows() {
                return table;
            }

            @Override
            public Actor getView() {
                return table;
            }

            @Override
            public void build() {
                // The thumbnail works on copyInventory() of config.inventory rather than on
                // config.inventory itself.
                Inventory inventory = ItemSetEditorScreen.this.config.inventory.copyInventory();
                Equippable.updateBodyEquipped(inventory);
                Equippable.removeUnequipped(inventory);
                Equippable.removeHairItems(inventory, itemSetSelectableValue.value.items);

                for (Item item : itemSetSelectableValue.value.items) {
                    inventory.add(item);
                    // Unlike updateItem, each item here goes through equipCategoryItem, using the
                    // base and avatar inventories for its category.
                    Equippable.equipCategoryItem(config.gender, inventory, item, ItemSetEditorScreen.this.inventory, App.getGameInput().getInventory("avatar"));
                }

                Equippable.removeUnequipped(inventory);
                copyColorOptions(ItemSetEditorScreen.this.inventory, inventory);

                // The same padded table is returned by getArrows and getView, and it stays null
                // until build runs.
                table = WidgetUtils.wrapWithPaddingEach(new AvatarImage(inventory, new AvatarImage.Options(119, 119)), 0, 21, 6, 0);
            }

            @Override
            public Color getTint() {
                return null;
            }

            @Override
            public void release() {

            }
        };
    }

    @Override
    protected Cost getCost(final SelectableValue<ItemSet> entry) {
        // A locked config returns no cost at all, and onPurchase dereferences that result.
        if (config.locked) {
            return null;
        } else {
            final ServerInventory inventory = App.getModules().getPlayer().getInventory();
            int amount = 0;

            // Example: a set with A (cost 50, already in the server inventory), B (cost 30, not
            // held) and C (no Cost component) yields Cost(30). When every item is held, or none
            // has a cost, the result is Cost(0).
            for (Item item : entry.value.items) {
                final Cost cost = item.get(Cost.class);
                if (cost != null) {
                    boolean owned = false;
                    for (ServerItem serverItem : inventory.items) {
                        if (serverItem.item_id.equals(item.id)) {
                            owned = true;
                            break;
                        }
                    }
                    if (!owned) {
                        amount += cost.amount;
                    }
                }
            }
            return new Cost(amount);
        }
    }

    @Override
    protected void updatePurchase() {
        super.updatePurchase();
        // If the Set has already been purchased, disallow further purchases
        layout.purchase.f(isPurchased(selected));
        // For a set bought on this screen, the button shows the Strings.aeI label with the spinner
        // unchecked and hidden. showPurchase(true) keeps the button shown.
        if (isPurchased(selected)) {
            layout.purchase.setLabel(Strings.aeI);
            layout.purchase.setSpinnerChecked(false);
            layout.purchase.setHideSpinner(true);
            showPurchase(true);
        }
    }

    @Override
    protected void onPurchase(Actor actor, final SelectableValue<ItemSet> selectableValue) {
        // getCost returns null when config.locked, so this line requires an unlocked config.
        final int amount = getCost(selectableValue).amount;
        // The rest of the purchase runs only in onApproved. onDenied does nothing.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.PREMIUM, amount) {
            @Override
            public void onApproved() {
                // The actor passed in must be a SpendButton, or this cast fails.
                final SpendButton spendButton = (SpendButton) actor;

                // Touchable.disabled is applied here, and Touchable.enabled is applied again in
                // both purchase event handlers.
                rootTable.a(Touchable.disabled);
                CurrencyAnimator.showCurrencyAnimation(Currency.CurrencyType.PREMIUM, CurrencyAnimation.CoinAnimationType.SPEND, spendButton.spinner, () -> {
                    spendButton.selectWithSpinner();

                    // pendingSet is assigned before the request, so the success handler knows
                    // which set to record and reapply.
                    pendingSet = selectableValue;

                    Array<ServerItem> pendingItems = new Array<>();
                    final ServerInventory serverInventory = App.getModules().getPlayer().getInventory();
                    // Only items missing from the server inventory are sent. This is the same test
                    // getCost uses, so the request matches the amount shown.
                    for (Item item : selectableValue.value.items) {
                        boolean owned = false;
                        for (ServerItem serverItem : serverInventory.items) {
                            if (serverItem.item_id.equals(item.id)) {
                                owned = true;
                                break;
                            }
                        }

                        if (!owned) {
                            pendingItems.a(InventoryFactory.itemToServerItem(item));
                        }
                    }
                    // The response callback marks each sent item as not equipped before handing it
                    // to the player inventory's item array. Equipping is requested later, by the
                    // success handler. No failure callback is given.
                    InventoryRequests.purchaseItems(Currency.CurrencyType.PREMIUM, pendingItems, response -> {
                        for (ServerItem serverItem : pendingItems) {
                            serverItem.equipped = false;
                        }
                        App.getModules().getPlayer().getInventory().items.a(pendingItems);
                    }, null);
                });
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @ScreenAnnotations.OnEvent(event = InventoryRequests.PurchaseSucceededEvent.class)
    private void buildAvatar() {
        Spinner.dismiss();
        rootTable.a(Touchable.enabled);
        purchasedSets.add(pendingSet);
        updateItem(pendingSet);
        updatePurchase();
        InventoryRequests.equipItems(InventoryFactory.toServerInventory(config.inventory, true).items);
    }

    @ScreenAnnotations.OnEvent(event = InventoryRequests.PurchaseFailedEvent.class)
    private void buildItems() {
        Spinner.dismiss();
        rootTable.a(Touchable.enabled);
    }

    @Override
    public void onSelectionChanged(SelectableValue<ItemSet> currentModel, boolean purchase) {
    }

    @Override
    protected boolean isPurchased(SelectableValue<ItemSet> entry) {
        return purchasedSets.contains(entry);
    }

    @Override
    protected void createUtilityBar() {
        // Items are sent for equipping on close only when config.hidden is set. Otherwise the
        // screen closes without sending anything.
        if (config.hidden) {
            InventoryRequests.equipItems(InventoryFactory.toServerInventory(config.inventory, true).items);
        }

        close();
    }

    /**
     * Make the colors match.
     */
    private void copyColorOptions(Inventory from, Inventory to) {
        // The first item found in the hair_front, hair_back or hat category of from supplies the
        // active palette index. If there is no such item, or it has no ColorOptions, the method
        // returns and to is left untouched.
        final Array<String> categories = new Array<>(new String[]{"hair_front", "hair_back", "hat"});
        final Item fromHair = Category.findFirst(from, categories);
        if (fromHair == null || fromHair.get(ColorOptions.class) == null) {
            return;
        }

        final int activePalette = fromHair.get(ColorOptions.class).getActivePalette();

        final Item toHair = Category.findFirst(to, categories);
        if (toHair != null) {
            final ColorOptions toColor = toHair.get(ColorOptions.class);
            if (toColor != null) {
                // The index goes to the matching item in to and is then spread across all of to's
                // items.
                toColor.setActivePalette(activePalette);
                toColor.propagatePalette(to.getAllItems());
            }
        }
    }

    @Override
    protected boolean isAvailable(final SelectableValue<ItemSet> selectableValue) {
        return true;
    }
}
