/*
 * A generic layout screen that lists a Customization's values as toggle buttons next to an avatar
 * image, and shows either a purchase panel or a select panel underneath. buildItems creates a
 * button per value, records its actors in a map, and routes clicks through setSelected, the
 * selected field and updatePurchase. Subclasses supply each entry's view, cost, availability,
 * purchase and select actions. queueAssets must run before bindButtons, because it creates the
 * avatar widget that bindButtons places and fills. Edits go to config.inventory, while the
 * inventory field keeps the copy taken at construction.
 */
package com.quaderio.editor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.Actions;
import com.quaderio.AvatarImage;
import com.quaderio.ClickListener;
import com.quaderio.Customization;
import com.quaderio.EditorLayoutScreen;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.SelectableValue;
import com.quaderio.SelectionListener;
import com.quaderio.Stack;
import com.quaderio.Widget;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.items.Cost;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * {@link LayoutScreen} that can list out all of the items specified by a {@link Customization} object.
 */
public abstract class EditorScreen<T, K> extends LayoutScreen<EditorLayoutScreen> implements SelectionListener<T> {
    /**
     * Supplies the values, labels and flags; its inventory is the one edits change and the avatar
     * draws.
     */
    protected final Customization<T, K> config;
    /**
     * Result of copyInventory taken in the constructor; subclasses read it as the starting state.
     */
    protected final Inventory inventory;
    /**
     * Last value clicked into the selected state; a click that deselects it sets this back to
     * null.
     */
    protected SelectableValue<T> selected;

    /**
     * Content of one list entry: getArrows is added to the button's stack, getView is faded by
     * updateItem, and a non-null tint colours the button.
     */
    public interface ItemView {
        Widget getArrows();

        Actor getView();

        Color getTint();

        void build();

        void release();
    }

    /**
     * Maps each value to the actors built for it; updateItem and findActors depend on it.
     */
    private final ObjectMap<SelectableValue<T>, ItemActors> actors = new ObjectMap<>();
    protected LayoutTable avatarArea;
    private AvatarImage avatarWidget;

    /**
     * First button whose value was already selected when built; onActivate scrolls to centre it.
     */
    private Button firstSelected;

    /**
     * layout.setScreen links the new layout back to this screen.
     */
    protected EditorScreen(Customization<T, K> config) {
        super(new EditorLayoutScreen());
        if (config == null) {
            throw new NullPointerException("Config must not be null");
        }
        this.config = config;
        this.inventory = config.inventory.copyInventory();
        layout.setScreen(this);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);

        // The avatar widget is created here from the edited inventory, and its source is queued in
        // the same bundle; refreshAvatar guards against it still being null.
        avatarWidget = new AvatarImage(config.inventory, createAvatarLayout());
        bundle.add(avatarWidget.getSource());
    }

    @Override
    public void handleBack() {
        onCloseRequested();
    }

    @Override
    public void onActivate() {
        super.onActivate();

        if (firstSelected != null) {
            float firstY = firstSelected.getY();
            float firstH = firstSelected.getHeight();

            layout.scroll.setSmooth(false);
            layout.scroll.setScrollY((firstY + (firstH / 2)) - (layout.scroll.getHeight() / 2));
        }
        // Smooth scrolling comes back after 0.05 seconds, so that jump is not animated but later
        // clicks are.
        layout.scroll.addAction(Actions.delay(0.05f, () -> layout.scroll.setSmooth(true)));
    }

    public ItemActors findActors(SelectableValue<T> value) {
        // Returns null for a value whose button has not been built.
        return actors.get(value);
    }

    /**
     * Does updates that need to occur for a new selection state
     */
    @Override
    public void updateItem(final SelectableValue<T> value) {
        // Needs the value's actors, so it can only be called after buildItems has stored them.
        ItemActors actors = this.actors.get(value);
        if (actors == null) {
            throw new IllegalStateException("This item has no ItemActors");
        }

        boolean selected = value.isSelected();
        actors.label.setVisible(selected);
        actors.background.setVisible(selected);
        actors.button.setChecked(selected);

        // The view is drawn at 0.3 alpha when selected or unavailable and at full opacity
        // otherwise.
        actors.view.getView().setColor(1.0f, 1.0f, 1.0f, selected || !isAvailable(value) ? 0.3f : 1);
        Color tint = actors.view.getTint();
        if (tint != null) {
            actors.button.setColor(tint);
        }
    }

    @Override
    public void bindButtons() {
        // The order matters: the select and purchase listeners exist before the list is built, the
        // avatar is placed, the panel state is then set, and finally the loaded image is applied.
        setupCloseButton();
        setupTitle();
        setupSelectButton();
        buildItems();
        buildAvatar();
        updatePurchase();
        avatarWidget.applyLoadedImage();
    }

    /**
     * Creates the layout for the AvatarImage.
     */
    protected AvatarImage.Options createAvatarLayout() {
        // Asks for a 400 by 520 avatar and sets both preferred sizes to zero.
        AvatarImage.Options options = new AvatarImage.Options(400, 520);
        options.prefHeight = 0;
        options.prefWidth = 0;
        return options;
    }

    /**
     * Updates the avatar image to match the inventory.
     */
    public void refreshAvatar() {
        if (avatarWidget != null) {
            avatarWidget.setInventory(config.inventory);
        }
    }

    /**
     * Clears and rebuilds the item panel, resetting the scroll position.
     */
    protected void resetItems() {
        // Rebuilding calls put again, so each value's entry is replaced with the new actors.
        layout.items.clear();
        buildItems();

        layout.scroll.setScrollY(0);
    }

    protected void showPurchase(boolean visible) {
        // The select panel is always hidden here, whatever visible is.
        layout.purchase.setVisible(visible);
        layout.select.setVisible(false);
    }

    protected void showSelect(boolean visible) {
        // The purchase panel is always hidden here, whatever visible is.
        layout.purchase.setVisible(false);
        layout.select.setVisible(visible);
    }

    /**
     * Should be called whenever the currently selected item changes, or when a purchase occurs.
     */
    protected void updatePurchase() {
        if (selected != null) {
            Cost cost = getCost(selected);

            // A null cost, an amount of zero or less, or a purchase made this session shows the
            // select panel instead. An item of 50 coins not yet bought fills the purchase panel
            // with 50 and its display currency.
            if (cost == null || cost.amount <= 0 || isPurchased(selected)) {
                showSelect(true);
                return;
            }

            layout.purchase.setCurrencyType(cost.getDisplayPrice().currency);
            layout.purchase.setAmount(cost.amount);
            layout.purchase.setDisabled(false);
            layout.purchase.setLabel(Strings.un);
            layout.purchase.setSpinnerChecked(true);
            layout.purchase.setHideSpinner(false);
            showPurchase(true);
        } else {
            // With nothing selected, the select panel shows when any entry is not ready or the
            // configuration is locked.
            showSelect(!allItemsReady() || config.locked);
        }
    }

    /**
     * Adds an avatar image to display the specified inventory.
     */
    private void buildAvatar() {
        if (config.inventory == null) {
            throw new NullPointerException("EditorConfig inventory must not be null");
        }

        // The avatar area comes first and the padded avatar widget second, both added with the
        // same cell settings.
        layout.avatar.add(new LayoutTable() {
            {
                avatarArea = new LayoutTable();

                Actor widgets[] = {
                        avatarArea,
                        new LayoutTable() {
                            {
                                add(avatarWidget).a(0, 30, 30, 0);
                            }
                        }
                };
                addAll(widgets).c().f();
            }
        });
    }

    /**
     * Creates a dynamic bulleted list (filling any items into the items cell of the layout).
     */
    private void buildItems() {
        // An empty list shows the empty message instead and leaves the actor map empty.
        if (config.values.size == 0) {
            showEmptyMessage();
            return;
        }

        layout.items.getDefaults().B(0);

        for (final SelectableValue<T> value : config.values) {

            final Button item = layout.editorConfig.createButton(config.color);
            // Only the first value already selected is remembered, and a later build does not
            // replace it.
            if (firstSelected == null && value.isSelected()) {
                firstSelected = item;
            }

            final Stack stack = new Stack();
            // When config.equipped is set, a filled background sits at the bottom of the stack.
            if (config.equipped) {
                stack.add(createFilledBackground());
            }
            final ItemView view = createItemView(value);
            view.build();

            stack.add(view.getArrows());

            final Label label = new Label(config.labelText, layout.editorConfig.hintStyle, NewFontRenderer.Fitting.FIT);
            label.setText(config.labelText);
            label.setAlign(TextAlign.CENTER);

            final LayoutTable item_background = layout.editorConfig.createBackground(true);
            stack.add(item_background);
            stack.add(label);
            final Cell<?> itemCell = layout.items.add(item);

            //Keep track of the actors for updating selection
            actors.put(value, new ItemActors(item_background, label, itemCell, item, view));

            updateItem(value);
            // Unavailable values stay visible but cannot be touched.
            item.setTouchable(isAvailable(value) ? Touchable.enabled : Touchable.disabled);
            item.addListener(new ClickListener(){
                @Override
                public void clicked() {
                    layout.scroll.setSmooth(true);
                    // Smoothly centres the clicked button in the scroll area with the same formula
                    // onActivate uses.
                    layout.scroll.setScrollY((item.getY() + (item.getHeight() / 2)) - (layout.scroll.getHeight() / 2));

                    // Toggles selection with this screen as listener, then records or clears the
                    // current selection before refreshing the panels.
                    value.setSelected(!value.isSelected(), EditorScreen.this);
                    selected = value.isSelected() ? value : null;
                    updatePurchase();
                }
            });
            item.add(stack).c().f();
        }
        layout.scroll.getStyle().spacing = 0;
    }

    /**
     * Gets the cost of the item, or null if it is already owned.
     */
    protected abstract Cost getCost(SelectableValue<T> value);

    /**
     * Return true if the screen may close; false keeps it open.
     */
    protected boolean confirmClose() {
        return true;
    }

    /**
     * Return true if the value has been purchased this session (without requiring a reload).
     */
    protected abstract boolean isPurchased(SelectableValue<T> value);

    /**
     * Return true if the value should be clickable.
     */
    protected abstract boolean isAvailable(SelectableValue<T> value);

    protected abstract ItemView createItemView(final SelectableValue<T> d);

    /**
     * Creates a filled background for an item.
     */
    private LayoutTable createFilledBackground() {
        return new LayoutTable() {
            {
                setBackground(skin.newDrawable("whiteFilled", layout.editorConfig.fillColor));
            }
        };
    }

    /**
     * Returns true when the map is empty.
     */
    private boolean allItemsReady() {
        for (ItemActors actors : actors.values()) {
            if (!actors.ready) {
                return false;
            }
        }

        return true;
    }

    private void onCloseRequested() {
        // Subclasses can refuse closing by returning false from confirmClose; back and the close
        // button both come through here.
        if (confirmClose()) {
            close();
        }
    }

    /**
     * Actors for one list entry. ready is read by allItemsReady when nothing is selected.
     */
    public static class ItemActors {
        public final Actor background;
        public final Label label;
        public final Cell<?> cell;
        public final Button button;
        public final ItemView view;
        public boolean ready;

        private ItemActors(Actor background, Label label, Cell<?> cell, Button button, ItemView view) {
            this.background = background;
            this.label = label;
            this.cell = cell;
            this.button = button;
            // A null view fails here, at construction, rather than later in updateItem.
            this.view = Preconditions.checkNotNull(view);
        }
    }

    public LayoutTable createHeader() {
        return null;
    }

    public LayoutTable onDone() {
        return null;
    }

    /**
     * Called when the select button is pressed.
     */
    protected abstract void createUtilityBar();

    private void setupSelectButton() {
        // Without a select label, the select panel is hidden and neither button gets a listener.
        // Select stays disabled unless the configuration is locked, and the purchase listener
        // passes whichever value is selected when it is clicked.
        if (config.selectLabel != null) {
            layout.select.setText(config.selectLabel);
            layout.select.setDisabled(!config.locked);
            layout.select.addListener(new ClickListener(){
                @Override
                public void clicked() {
                    createUtilityBar();
                }
            });
            layout.purchase.addListener(new ClickListener(){
                @Override
                public void clicked() {
                    onPurchase(layout.purchase, selected);
                }
            });

            updatePurchase();
        } else {
            layout.select.setVisible(false);
        }
    }

    private void setupCloseButton() {
        layout.close.setAction(() -> onCloseRequested());
    }

    private void setupTitle() {
        if (config.title != null) {
            layout.title.setText(config.title);
        }
    }

    private void showEmptyMessage() {
        if (config.emptyMessage != null) {
            Label label = new Label(config.emptyMessage, layout.editorConfig.bodyStyle);
            label.setAlign(TextAlign.CENTER);
            layout.empty.clear();
            layout.empty.add(label);
            layout.setEmptyState(true);
            layout.purchase.setVisible(false);
            layout.select.setVisible(false);
        }
    }

    /**
     * Buys the item for a respective value.
     */
    protected abstract void onPurchase(Actor actor, SelectableValue<T> value);
}
