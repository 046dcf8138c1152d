/*
 * Builds an overlay offering to enlarge the storage for one inventory type, either with three
 * purchase buttons or, when the storage is already at its maximum capacity, with a notice and an
 * okay button. load registers the four textures that buildContent later draws, so it has to run
 * before the content is built. buildContent reads the current and maximum capacity on every call,
 * and onShow calls it again, so the choices follow the storage's state at that moment. A press on
 * an unlocked purchase button records the button in pressedButton and passes the slot count to the
 * BuySlotsListener, if one is set.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Layout for buying additional inventory space
 */
public class BuySlotsLayout extends BaseLayout {
    /**
     * Passed as inventoryType.type to Inventories.getStorage; capacities are read from that
     * storage on each build rather than held here.
     */
    final InventoryType inventoryType;
    private BuySlotsListener buySlotsListener;
    /**
     * Holds the last purchase button clicked; it is set before the listener is notified, so the
     * listener can read it, and it stays null until a click.
     */
    public Button pressedButton;
    /**
     * Assigned only on the full-storage branch of buildContent.
     */
    Button okayButton;

    public BuySlotsLayout(InventoryType inventoryType) {
        this.inventoryType = inventoryType;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);

        // Small texture assets
        bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/standard.png", new TextureLoader());
        bundle.add(Texture.class, "ui/team/standardDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/rewards/gold.png", new TextureLoader());
    }

    public void setBuySlotsListener(BuySlotsListener listener) {
        buySlotsListener = listener;
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable body) {
        body.aD();
        body.e(new LayoutTable() {
            {
                // Shadow
                e(new ImageWidget(SkinAssets.loadDrawable("ui/common/shadowUp.png"))).d().a().r(-10).v();
                // Mouse trap
                a(Touchable.enabled);
                a((Drawable) App.getSkin().get("ui.root.background", true));
                CappedCollection storage = Inventories.getStorage(inventoryType.type);
                int capacity = storage.getCapacity();
                int maxCapacity = storage.getMaxCapacity();

                // The same capacity >= maxCapacity test picks both this title and, below, which
                // branch builds the body.
                String format = (capacity >= maxCapacity ? Strings.storageFullTitle : Strings.buySlotsTitle);
                // Title Text
                e(new Label(format, UiStyles.simpleLabelStyle(36, UiStyles.white))).e(76).v();

                // Divider
                WidgetUtils.addDefaultDivider(this);

                // Storage is already at its maximum
                if (capacity >= maxCapacity) {
                    String maxCapacityString = String.valueOf(maxCapacity);
                    e(new Label(Strings.storageMaxed(maxCapacityString), UiStyles.simpleLabelStyle(32, UiStyles.white), NewFontRenderer.Fitting.FIT)).e(250).l(30).v();
                    okayButton = new TextButton(Strings.okay, UiStyles.GreenButtonWidgetStyles.hardButtonBySize(36, false));
                    e(okayButton).d().f().e(100).a();
                }
                else {
                    int[] amounts = {5, 10, 20};
                    e(new LayoutTable() {
                        {
                            // Worked example: with 7 slots remaining the buttons read +5, +7 and
                            // +20, the last locked; with 12 remaining they read +5, +10 and +12,
                            // all unlocked; with 3 remaining only +3 is open and +10 and +20 are
                            // locked.
                            int slotsRemaining = maxCapacity - capacity;
                            boolean gotMax = false;
                            // One button per purchase amount
                            for (int i = 0; i < amounts.length; i++) {
                                // Only the first amount reaching the remaining slots buys them; later ones are locked
                                final int amount = slotsRemaining <= amounts[i] ? (!gotMax ? slotsRemaining : 0) : amounts[i];
                                // gotMax is updated only after amount is computed, so the amount
                                // that first reaches the remainder still receives it; swapping
                                // these two lines would lock that button as well.
                                gotMax = slotsRemaining <= amounts[i] || gotMax;
                                final boolean locked = amount <= 0;
                                // A locked button still shows its nominal amount, so the row
                                // always has three labelled buttons.
                                final int amountToAdd = locked ? amounts[i] : amount;
                                // The figure beside the gold icon scales with the amount: for
                                // example 12 slots with a getBonusCapacity() of 3 shows 36.
                                final int total = amountToAdd * storage.getBonusCapacity();
                                Button button = new Button(SkinAssets.loadDrawable("ui/team/standard.png"), SkinAssets.loadDrawable("ui/team/standardDown.png")) {
                                    Label totalLabel;
                                    Label gainLabel;
                                    ImageWidget icon;

                                    {
                                        e(new LayoutTable() {
                                            {
                                                final LabelStyle style = new LabelStyle(SkinAssets.Fonts.mediumFont, 64, locked ? UiStyles.greyMauve : Color.WHITE);
                                                // Column 1
                                                e(gainLabel = new Label("+" + amountToAdd, style)).v();
                                                // Column 2
                                                e(new LayoutTable() {
                                                    {
                                                        icon = new ImageWidget(SkinAssets.loadDrawable("ui/rewards/gold.png"), Scaling.fit);
                                                        e(icon).v(40).o(10).n(15);

                                                        e(totalLabel = new Label(String.valueOf(total), UiStyles.simpleLabelStyle(36, Color.WHITE))).o(20);
                                                    }
                                                });
                                            }
                                        }).v(170);
                                    }

                                    @Override
                                    public void a(float dt) {
                                        super.a(dt);
                                        if (Z()) {
                                            totalLabel.s().a = 0.3f;
                                            gainLabel.s().a = 0.3f;
                                            icon.s().a = 0.3f;
                                        }
                                        else {
                                            totalLabel.s().a = 1f;
                                            gainLabel.s().a = 1;
                                            icon.s().a = 1;
                                        }
                                    }
                                };
                                e(button).l(15);
                                // Locked buttons get no click listener, so only unlocked amounts
                                // can reach notifyBuy.
                                if (locked) {
                                    dimButton(button);
                                }
                                else {
                                    button.b(new ClickListener() {
                                        @Override
                                        public void onClick() {
                                            pressedButton = button;
                                            notifyBuy(amountToAdd);
                                        }

                                    });
                                }

                            }
                        }
                    }).r(30).m(30);
                }
            }
        }).c().g().a();
    }

    @Override
    public void onShow() {
        content.a();
        buildContent(root, content);
    }

    /**
     * Sets the widget's alpha to 0.4 and calls f(true) on it; used here for locked purchase
     * buttons.
     */
    public void dimButton(Button widget) {
        widget.s().a = 0.4f;
        widget.f(true);
    }

    /**
     * With no listener set, a purchase click is ignored.
     */
    private void notifyBuy(int numSlots) {
        if (buySlotsListener != null) {
            buySlotsListener.onSlotsPurchased(numSlots);
        }
    }

    /**
     * Receives the number of slots chosen on a purchase button; for the amount that first reaches
     * the remainder this is the exact remainder, not the nominal 5, 10 or 20.
     */
    public interface BuySlotsListener {
        void onSlotsPurchased(int numSlots);
    }
}
