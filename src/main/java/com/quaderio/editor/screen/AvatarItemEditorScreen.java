/*
 * Lets the player pick avatar items, previewing each in a scrolling list and drawing the avatar
 * from the edited inventory. Selecting an option puts a deep copy of its item into the edited
 * inventory and equips it; deselecting removes it and restores defaults. Paid items go through a
 * currency check, a spend animation, a local profile update and a server purchase request. A
 * colour button opens a palette picker for the selected category and receives the chosen palette
 * back through onColorSelected. The purchase and select panels are tracked in showingPurchase so
 * closing can be refused while a purchase is on offer.
 */
package com.quaderio.editor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.AvatarEditors;
import com.quaderio.ClickListener;
import com.quaderio.Customization;
import com.quaderio.CurrencyAnimator;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.CurrencyUtils;
import com.quaderio.EditorLayoutScreen;
import com.quaderio.ImageWidget;
import com.quaderio.InventoryRequests;
import com.quaderio.InventoryFactory;
import com.quaderio.ItemPreview;
import com.quaderio.LayoutTable;
import com.quaderio.MonsterInventoryManager;
import com.quaderio.PopupBuilder;
import com.quaderio.ResumeTransition;
import com.quaderio.SelectableValue;
import com.quaderio.SkinAssets;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.Stack;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureLoader;
import com.quaderio.Widget;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.editor.screen.color.ItemColorPickerScreen;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.items.AlwaysOwned;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.Cost;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.LevelRequirement;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.util.Direction;

import java.util.HashSet;
import java.util.Set;

/**
 * Class that allows the user to visually pick items for an Avatar.
 */
public class AvatarItemEditorScreen extends EditorScreen<Item, Customization.ItemSlot> implements ItemColorPickerScreen.ColorSelectListener {
    /**
     * Atlas that supplies the currency icon shown in each cost badge.
     */
    private final TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "ui.atlas");
    /**
     * Mirrors whether the purchase panel is visible: showPurchase sets it, showSelect(true) clears
     * it, and confirmClose reads it.
     */
    private boolean showingPurchase;
    /**
     * Fetched by key from the app style registry and cast, so that entry must hold an
     * AvatarItemEditorStyles.
     */
    private final AvatarItemEditorStyles styles = (AvatarItemEditorStyles) App.getStyles().get("screen.edit.avatar");
    /**
     * Null until buildAvatar creates the colour button; buildItems does nothing while it is null.
     */
    private Actor colorButton;

    /**
     * Colour replacements given to every item preview; rebuilt at construction and after each
     * palette choice.
     */
    private ColorReplacements colorReplacements;

    /**
     * Options bought during this screen's life, so isPurchased can switch the panel to select
     * without reloading the profile.
     */
    private final Set<SelectableValue<Item>> purchasedItems = new HashSet<>();

    /**
     * Style hooks for the popup that refuses closing: the button factory makes its button and
     * labelStyle styles its body text.
     */
    public static class AvatarItemEditorStyles {
        public Task.Producer<TextButton> buttonFactory = () -> new TextButton(Strings.zk, SkinAssets.textButtonStyles.mediumGrayStyle);
        public LabelStyle labelStyle = SkinAssets.labelStyles.mediumWhiteLabel;
    }

    /**
     * Derives the colour replacements from the inventory copy, then aligns option palettes with
     * what the loaded inventory wears.
     */
    public AvatarItemEditorScreen(Customization<Item, Customization.ItemSlot> customization) {
        super(customization);

        this.colorReplacements = ColorReplacements.fromItems(inventory.getAllItems());

        //Set the colors to match the loaded inventory
        for (Item item : inventory.getAllItems()) {
            // Each option in the same category gets the owned item's active palette. For example,
            // worn hair on palette 2 sets palette 2 on every hair option, so the previews show the
            // current colour.
            if (item.has(ColorOptions.class)) {
                Category category = item.get(Category.class);
                int palette = item.get(ColorOptions.class).getActivePalette();
                for (SelectableValue<Item> option : customization.values) {
                    if (option.value.has(ColorOptions.class) && option.value.get(Category.class).equals(category)) {
                        option.value.get(ColorOptions.class).setActivePalette(palette);
                    }
                }
            }
        }
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        // Queues the colour picker's up and down textures that buildAvatar loads, plus the images
        // used by the cost badge and locked overlay.
        bundle.add(Texture.class, "ui/editor/colorPicker.png", new TextureLoader());
        bundle.add(Texture.class, "ui/editor/colorPicker_down.png", new TextureLoader());
        bundle.add(Texture.class, "ui/editor/bottomBg.png", new TextureLoader());
        bundle.add(Texture.class, "ui/engage/challenge/lock.png", new TextureLoader());
    }

    @Override
    public void onColorSelected(final String category, final int index) {
        // Applies the chosen palette index to every option with color options in the given
        // category.
        for (SelectableValue<Item> value : config.values) {
            if (value.value.has(ColorOptions.class) && category.equals(value.value.get(Category.class).name)) {
                value.value.get(ColorOptions.class).setActivePalette(index);
            }
        }
        // The choice is also stored on the edited inventory, and the replacements are rebuilt from
        // it before resetItems. Each rebuilt preview reads colorReplacements in build(), so
        // reversing these steps would show the old colours.
        InventoryFactory.setCategoryColor(config.inventory, category, index);
        this.colorReplacements = ColorReplacements.fromItems(config.inventory.getAllItems());

        refreshAvatar();
        resetItems();
    }

    @Override
    protected boolean isPurchased(SelectableValue<Item> value) {
        // Only purchases made through markPurchased on this screen count; items owned on the
        // server are handled by getCost returning null.
        return this.purchasedItems.contains(value);
    }

    @Override
    public void updateItem(SelectableValue<Item> value) {
        // The base class first updates the button visuals, and it throws if the value has no
        // ItemActors yet.
        super.updateItem(value);

        final boolean selected = value.isSelected();
        //If the item is selected, make a copy and add it to the inventory
        if (selected) {
            // A deep copy goes into the inventory, not the option's own item, so equipping it does
            // not change the option value.
            Item item = value.value.deepCopy();
            // The item is added only when its id is missing, or when the copy is equippable and
            // not equipped. equipCategoryItem then resolves the category using the unedited copy
            // and the game input's avatar inventory, and removeUnequipped drops entries left
            // unequipped. buildItems re-checks the colour button because the worn item for the
            // category may have changed.
            if (!config.inventory.hasItem(item.id) || (item.has(Equippable.class) && !item.get(Equippable.class).isEquipped())) {
                config.inventory.add(item);
                Equippable.equipCategoryItem(config.gender, config.inventory, item, inventory, App.getGameInput().getInventory("avatar"));
                Equippable.removeUnequipped(config.inventory);
                buildItems();
            }
        }
        //If the item is deselected, remove it from the inventory and replace it with defaults
        else {
            // Deselecting removes every entry with this id, then applyDefaults refills the
            // inventory from the unedited copy.
            config.inventory.removeById(value.value.id);
            Equippable.applyDefaults(config.gender, config.inventory, inventory, App.getGameInput().getInventory("avatar"));
        }
        // Both branches change config.inventory, so the avatar is redrawn from it.
        refreshAvatar();
    }

    @Override
    public void onSelectionChanged(SelectableValue<Item> value, boolean selected) {
        // Selecting one option can clear others that are still paid or level-locked; see
        // unequipUnavailable.
        unequipUnavailable(value.value);
    }

    @Override
    public void bindButtons() {
        // The base class builds the list, its avatar area and the panels. This subclass then adds
        // its colour button, which needs layout.action to exist already.
        super.bindButtons();
        buildAvatar();
    }

    @Override
    protected boolean isAvailable(SelectableValue<Item> value) {
        final Array<Item> item = new Array<>();
        item.add(value.value);
        return InventoryFactory.hasAnyItem(App.getModules().getProfile().getInventory(), item) || meetsLevelRequirement(value.value);
    }

    @Override
    protected ItemView createItemView(final SelectableValue<Item> d) {
        // The stack built in build() becomes the button content through getArrows, and getView
        // returns the preview so the base class can fade it. A null tint leaves the button colour
        // unchanged.
        return new ItemView() {
            Stack stack;
            ItemPreview preview;
            Actor costBadge;

            @Override
            public Widget getArrows() {
                return stack;
            }

            @Override
            public Actor getView() {
                return preview;
            }

            @Override
            public Color getTint() {
                return null;
            }

            @Override
            public void build() {
                stack = new Stack();
                // Previews the single item at 100 by 100. colorReplacements is read now, so later
                // palette changes only show after the views are rebuilt.
                final ItemPreview.Options previewOptions = new ItemPreview.Options(new Array<Item>(new Item[]{d.value}), 100, 100);
                previewOptions.renderOptions.setColorReplacements(colorReplacements);

                preview = new ItemPreview(previewOptions);
                stack.add(WidgetUtils.wrapActor(preview));

                // Desktop builds also show the item id in small orange text over the preview.
                if (AppConfig.isDesktop) {
                    stack.add(new LayoutTable() {
                        {
                            add(new Label(d.value.id, SkinAssets.labelStyles.smallOrangeLabel, 18)).c().w().r(15);
                        }
                    });
                }

                // The locked overlay and the cost badge exclude each other; a locked item never
                // gets a price badge, so costBadge stays null.
                if (!showLockedOverlay(stack, d.value)) {
                    costBadge = addCostBadge(stack, d.value);
                }
            }

            @Override
            public void release() {
                // Called after a purchase so the price badge disappears; items without a badge
                // have nothing to hide.
                if (costBadge != null) {
                    costBadge.setVisible(false);
                }
            }
        };
    }

    @Override
    protected Cost getCost(SelectableValue<Item> value) {
        return getItemCost(value.value);
    }

    @Override
    protected boolean confirmClose() {
        // While the purchase panel is showing, a popup is pushed over this screen and false is
        // returned, so onCloseRequested leaves the screen open.
        if (showingPurchase) {
            PopupBuilder builder = new PopupBuilder()
                    .setTitle(new Label(Strings.cOu, SkinAssets.labelStyles.mediumWhiteLabel))
                    .addRow()
                    .addStyledText(Strings.uV, styles.labelStyle)
                    .end()
                    .setButton(Task.Functions.supply(styles.buttonFactory));
            App.getStageManager().push(this, new Popup(builder.build()), new ResumeTransition()).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onPurchase(final Actor actor, final SelectableValue<Item> value) {
        // The check uses Cost.amount with the display price's currency. Once it is approved, input
        // on the root table is disabled for the spend animation and enabled again in its callback,
        // before the purchase is recorded and sent.
        final int amount = getCost(value).amount;

        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(getCost(value).getDisplayPrice().currency, amount) {
            @Override
            public void onApproved() {
                final SpendButton button = (SpendButton) actor;
                rootTable.setTouchable(Touchable.disabled);

                // The currency is read from the item's own Cost component, not through getCost.
                final Currency.CurrencyType currencyType = value.value.get(Cost.class).getDisplayPrice().currency;

                CurrencyAnimator.showCurrencyAnimation(currencyType, CurrencyAnimation.CoinAnimationType.SPEND, button.spinner, () -> {
                    rootTable.setTouchable(Touchable.enabled);
                    markPurchased(value);
                    sendPurchase(value, currencyType);
                });
            }

            @Override
            public void onDenied() {
            }

            // The request carries one server item. When the response arrives, each sent item is
            // flagged unequipped and added to the profile inventory.
            private void sendPurchase(SelectableValue<Item> value, Currency.CurrencyType currencyType) {
                final Array<ServerInventory.ServerItem> items = new Array<>();
                items.add(InventoryFactory.itemToServerItem(value.value));
                InventoryRequests.purchaseItems(currencyType, items, response -> {
                    for (ServerInventory.ServerItem item : items) {
                        item.equipped = false;
                    }
                    App.getModules().getProfile().getInventory().items.addAll(items);
                }, null);
            }

            // The item goes into the profile inventory at once, so isAvailable and
            // showLockedOverlay count it as owned. It is also recorded in purchasedItems, its
            // badge is hidden and its visuals refreshed, and updatePurchase then switches to the
            // select panel because isPurchased is true.
            private void markPurchased(SelectableValue<Item> value) {
                App.getModules().getProfile().getInventory().items.add(InventoryFactory.itemToServerItem(value.value));
                purchasedItems.add(value);
                findActors(value).view.release();
                updateItem(value);
                updatePurchase();
            }
        });
    }

    @Override
    protected void createUtilityBar() {
        // Equip all items before closing
        if (config.hidden) {
            InventoryRequests.equipItems(InventoryFactory.toServerInventory(config.inventory, true).items);
        }
        close();
    }

    @Override
    protected void showPurchase(boolean visible) {
        super.showPurchase(visible);
        showingPurchase = visible;
    }

    @Override
    protected void showSelect(boolean visible) {
        super.showSelect(visible);
        if (visible) {
            showingPurchase = false;
        }
    }

    /**
     * Adds a lock overlay when the profile does not own the item and the player's level is below
     * its requirement, and returns true. The overlay has a horizontally stretched bottom strip, a
     * lock icon and a text built from the required level.
     */
    private boolean showLockedOverlay(final Stack stack, final Item item) {
        final Array<Item> array = new Array<>();
        array.add(item);
        if (!InventoryFactory.hasAnyItem(App.getModules().getProfile().getInventory(), array) && !meetsLevelRequirement(item)) {
            LayoutTable table = new LayoutTable() {
                {
                    Actor widgets[] = {
                            new ImageWidget(SkinAssets.loadDrawable("ui/editor/bottomBg.png"), Scaling.fillX),
                            new LayoutTable() {
                                {
                                    add(new ImageWidget(SkinAssets.loadDrawable("ui/engage/challenge/lock.png"))).b(15, 16).o(10);
                                    add(new Label(Strings.aB(item.get(LevelRequirement.class).getLevel()), SkinAssets.labelStyles.smallWhiteLabel));
                                }
                            }
                    };
                    // The same placement as the cost badge, so both overlays sit in the same
                    // strip.
                    addAll(widgets).m(-82).B(128).a().c().g();
                }
            };
            stack.add(WidgetUtils.wrapActor((Actor) table));
            return true;
        }
        return false;
    }

    /**
     * Adds no badge for AlwaysOwned items, items with a display price of zero or less, or items
     * owned on the server. Otherwise it shows the currency icon and price; a price of 50 shows the
     * icon next to "50". The wrapper is returned so release can hide it.
     */
    private Actor addCostBadge(final Stack stack, final Item item) {
        Actor ret = null;
        if (!item.has(AlwaysOwned.class) && item.get(Cost.class).getDisplayPrice().amount > 0) {
            // If it's owned on the server, don't label it
            if (AvatarEditors.isOwnedOnServer(item)) {
                return null;
            }
            LayoutTable table = new LayoutTable() {
                {
                    Actor widgets[] = {
                            new ImageWidget(SkinAssets.loadDrawable("ui/editor/bottomBg.png"), Scaling.fillX),
                            new LayoutTable() {
                                {
                                    add(new ImageWidget(atlas.findRegion(CurrencyUtils.getCurrencyKey(item.get(Cost.class).getDisplayPrice().currency)))).v(25).o(10);
                                    add(new Label(Integer.toString(item.get(Cost.class).getDisplayPrice().amount), SkinAssets.labelStyles.smallWhiteLabel));
                                }
                            }
                    };
                    addAll(widgets).m(-82).B(128).a().c().g();
                }
            };
            LayoutTable wrapped = WidgetUtils.wrapActor((Actor) table);
            stack.add(wrapped);
            ret = wrapped;
        }
        return ret;
    }

    /**
     * Returning null marks a server-owned item as free for updatePurchase and unequipUnavailable.
     */
    private Cost getItemCost(Item item) {
        // If it's owned on the server, it's free!
        if (AvatarEditors.isOwnedOnServer(item)) {
            return null;
        }
        return item.get(Cost.class);
    }

    /**
     * Compares the cached profile level with the item's requirement. Level 5 against a requirement
     * of 5 passes, and level 4 fails.
     */
    private static boolean meetsLevelRequirement(Item item) {
        return App.getManager(MonsterInventoryManager.class).getProfileCache().getLevel() >= item.get(LevelRequirement.class).getLevel();
    }

    /**
     * Unequips items that have requirements or are buyable
     */
    private void unequipUnavailable(Item selectedItem) {
        // Skips the option just selected. Every other option still costing more than zero, or
        // still level-locked, is looked up by id in the edited inventory; if its first match is
        // equipped, it is unequipped and the option is deselected with this screen as listener.
        for (SelectableValue<Item> value : config.values) {
            //Unequip any unavailable items that aren't the one we just selected
            Item item = value.value;
            if (item.id.equals(selectedItem.id)) {
                continue;
            }

            Cost cost = getItemCost(item);
            boolean costly = cost != null && cost.getDisplayPrice().amount > 0;
            boolean locked = !meetsLevelRequirement(item);
            if (!costly && !locked) {
                continue;
            }

            for (Item invItem : config.inventory.getAllItems()) {
                if (invItem.id.equals(item.id)) {
                    Equippable equipment = invItem.get(Equippable.class);
                    if (equipment.isEquipped()) {
                        equipment.setEquipped(false);
                        value.setSelected(false, this);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Without a selected entry and label there is no category to colour, so no button is added.
     */
    private void buildAvatar() {
        if (config.selected == null || config.selected.label == null) {
            return;
        }

        Texture up = this.loadAsset(Texture.class, "ui/editor/colorPicker.png");
        Texture down = this.loadAsset(Texture.class, "ui/editor/colorPicker_down.png");
        TextureRegionDrawable upDrawable = new TextureRegionDrawable(up);
        TextureRegionDrawable downDrawable = new TextureRegionDrawable(down);
        downDrawable.g(.8f);
        ImageButton button = new ImageButton(upDrawable, downDrawable);
        colorButton = button;
        button.addListener(new ClickListener(){
            @Override
            public void clicked() {
                // Finds the item worn in the selected category; for a label containing "hair" with
                // nothing found, it uses the hat item instead. The picker starts on the item's
                // active palette and reports back to this screen through onColorSelected.
                Item item = Category.find(config.inventory, config.selected.label);
                if (item == null) {
                    if (config.selected.label.contains("hair")) {
                        item = Category.find(config.inventory, Category.HAT.name);
                    }
                }
                if (item == null) {
                    return;
                }
                if (item.has(ColorOptions.class)) {
                    String category = item.get(Category.class).name;
                    ColorPalette[] palettes = item.get(ColorOptions.class).getPalettes();
                    int activePalette = item.get(ColorOptions.class).getActivePalette();
                    ItemColorPickerScreen.ColorPickerOptions options = new ItemColorPickerScreen.ColorPickerOptions(config.inventory, config.selected.description,
                            category, palettes, palettes[activePalette]);
                    ItemColorPickerScreen screen = new ItemColorPickerScreen(options);
                    screen.setListener(AvatarItemEditorScreen.this);
                    App.getStageManager().push(AvatarItemEditorScreen.this, screen, new SlideInFromScreenTransition(AvatarItemEditorScreen.this, Direction.LEFT)).show();
                }
            }
        });

        EditorLayoutScreen scr = this.layout;
        // The button goes into the layout's action area.
        scr.action.add(button);

        // Sets the button's first visibility from the current inventory.
        buildItems();
    }

    /**
     * Either shows or hides the color button based off an item's
     * color capabilities.
     */
    private void buildItems() {
        // updateItem calls this during the base list build, before the button exists, so the null
        // guard is needed.
        if (colorButton == null) {
            return;
        }

        Item item = Category.find(config.inventory, config.selected.label);
        if (item == null) {
            if (config.selected.label.contains("hair")) {
                item = Category.find(config.inventory, Category.HAT.name);
            }
        }

        // The button is shown only when the selected category (or the hat fallback) holds an item
        // with colour options.
        colorButton.setVisible(item != null && item.has(ColorOptions.class));
    }
}
