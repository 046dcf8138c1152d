/*
 * Builds a bar of three spend buttons (sell, hurry and store labels) for the monsters currently
 * selected, and opens and closes it with a timed action. getRoot lazily creates the widget tree,
 * and buildButtons runs inside it. show, hide and updateForSelection use panel, rootCell, root and
 * the buttons, so getRoot must be called before any of them. updateForSelection keeps the latest
 * selection in selectedMonsters and recomputes each button's disabled state and amount, and the
 * click handlers pass that same collection to the callbacks stored by setCallbacks. show and hide
 * flip the visible flag and step rootCell and every actor in fadeActors with the action's progress
 * value.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widget.StorageButton;

import java.util.ArrayList;
import java.util.Collection;

public class StorageActionBar {
    private LayoutTable panel;
    private StorageButton storageButton;
    private AnimatedSpendButton premiumButton;
    private SpendButton freeButton;
    private Task.Consumer1<Collection<Monster>> onFreeSpend;
    private Task.Consumer1<Collection<Monster>> onPremiumSpend;
    private Task.Consumer1<Collection<Monster>> onStorageSelect;
    /**
     * Guards show and hide, so a repeated call to either one does not start a second action.
     */
    private boolean visible;

    private Array<Actor> fadeActors = new Array<>();
    /**
     * Set only by updateForSelection and read by the click handlers when a button is clicked.
     */
    private Collection<Monster> selectedMonsters;

    private Actor root;
    private Cell<?> rootCell;
    /**
     * Full value given to rootCell when shown; show and hide pass it scaled by the progress value.
     */
    private float collapsedHeight = 88f;

    public void enableAll() {
        storageButton.setDisabled(true);
        premiumButton.setDisabled(true);
        freeButton.setDisabled(true);
    }

    public Actor getRoot() {
        if (root == null) {
            // Creating the tree here also runs buildButtons, which assigns panel, rootCell and the
            // three buttons that every other method relies on.
            root = new LayoutTable() {{
                rootCell = e(panel = new LayoutTable() {{
                    b(true);
                    buildButtons(this);
                    a(Touchable.enabled);
                    a(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
                }});
                rootCell.e(0).w().d().g().v();
                ae().c().f();
            }};
        }
        return root;
    }

    /**
     * Acts only when visible. It calls Spinner.dismiss before starting the closing action.
     */
    public void hide() {
        if (visible) {
            Spinner.dismiss();
            panel.a(new TimedAction(0.15f, Interpolation.u) {
                @Override
                protected void c(float p) {
                    // At progress p this passes collapsedHeight * (1 - p) and gives each fade
                    // actor 1 - p. With 88, p = 0.5 passes 44 and p = 1 passes 0.
                    rootCell.e(collapsedHeight * (1.0f - p));
                    panel.d_();
                    for (int i = 0; i < fadeActors.size; i++) {
                        fadeActors.b(i).s().a = (1.0f - p);
                    }
                }
            });
            // The flag changes as soon as the action is attached, not when it finishes, so show
            // can be called again while the closing action is still running.
            visible = false;
        }
    }

    /**
     * Any callback may be replaced at any time, because the click handlers read these fields when
     * a click happens.
     */
    public void setCallbacks(Task.Consumer1<Collection<Monster>> onFreeSpend, Task.Consumer1<Collection<Monster>> onPremiumSpend, Task.Consumer1<Collection<Monster>> onStorageSelect) {
        this.onFreeSpend = onFreeSpend;
        this.onPremiumSpend = onPremiumSpend;
        this.onStorageSelect = onStorageSelect;
    }

    public void show() {
        if (!visible) {
            // Resets to an empty selection. This disables all three buttons, and every amount is 0
            // because every total stays 0.
            updateForSelection(new ArrayList<>());
            panel.a(new TimedAction(0.15f, Interpolation.v) {
                @Override
                protected void c(float p) {
                    // Mirrors hide: p = 0.25 passes 22 and gives each fade actor 0.25.
                    rootCell.e(collapsedHeight * (p));
                    panel.d_();
                    for (int i = 0; i < fadeActors.size; i++) {
                        fadeActors.b(i).s().a = p;
                    }
                }
            });
            visible = true;
        }
    }

    void updateForSelection(Collection<Monster> monsters) {
        // The collection is stored as given, without a copy, so the click handlers later pass this
        // same object.
        selectedMonsters = monsters;
        boolean hasFreeable = false;
        boolean hasStorable = false;
        boolean hasIncubating = false;

        //Get a count of how many monsters are selected,
        //as well as price and hurry cost.
        //Used for the cost values on the action panel.
        int totalSellPrice = 0;
        int selected = 0;
        int totalHurryCost = 0;
        for (Monster monster : monsters) {
            // Complete and incomplete monsters count as storable and freeable, incubating ones as
            // incubating and storable, and ready-to-hatch ones as freeable and incubating. Any
            // other state sets no flag but is still counted and priced.
            switch (monster.getState()) {
                case COMPLETE:
                case INCOMPLETE:
                    hasStorable = true;
                    hasFreeable = true;
                    break;
                case INCUBATING:
                    hasIncubating = true;
                    hasStorable = true;
                    break;
                case READY_TO_HATCH:
                    hasFreeable = true;
                    hasIncubating = true;
                    break;
            }

            // Sell price amounts and hurry costs are summed over every monster, whatever its
            // state.
            totalSellPrice += monster.getSellPrice().amount;
            totalHurryCost += monster.getPlayerMonster().getHurryCost();
            selected++;
        }

        //If nothing selected, disable everything.
        freeButton.setDisabled(selected <= 0 || hasIncubating);
        storageButton.setDisabled(selected <= 0 || !hasStorable);
        premiumButton.setDisabled(selected <= 0 || hasFreeable);
        // The storage amount is a monster count, not a price: two selected monsters give 2 when
        // storageButton.c_() is false. The premium and free amounts are cost and price totals
        // chosen the same way from each button's c_().
        premiumButton.setAmount(premiumButton.c_() ? 0 : totalHurryCost);
        storageButton.setAmount(storageButton.c_() ? 0 : selected);

        freeButton.setAmount(!freeButton.c_() ? totalSellPrice : 0);
        panel.a(Actions.b(Actions.b(root.I(), root.J() - root.u(), 0.01f, Interpolation.I)));
    }

    /**
     * Called from the panel initializer in getRoot, so row is panel. All three buttons share one
     * text style whose disabled text colour is also white.
     */
    private void buildButtons(LayoutTable row) {
        final TextButton.TextButtonStyle textStyle = new TextButton.TextButtonStyle(null, null, null);
        textStyle.font = UiStyles.font(32);
        textStyle.fontColor = Color.WHITE;
        textStyle.downFontColor = UiStyles.grey50;
        textStyle.disabledFontColor = Color.WHITE;

        final SpendButton.SpendButtonConfig freeConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.sellAction, 0, SpendButton.SpendButtonStyle.BLUE);
        freeConfig.withStyle(textStyle).withCompactLabel(false).withSpinnerWidth(24).withAlpha(0.3f).withAlwaysShowAmount(true);
        freeButton = new SpendButton(freeConfig);
        freeButton.setSpinnerChecked(true);
        freeButton.setDimUnchecked(false);

        final SpendButton.SpendButtonConfig premiumConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, Strings.hurryAction, 0, SpendButton.SpendButtonStyle.BLUE);
        premiumConfig.withStyle(textStyle).withCompactLabel(false).withSpinnerWidth(27).withAlpha(0.3f).withAlwaysShowAmount(true);
        StorageButton.StorageButtonStyle storageButtonStyle = new StorageButton.StorageButtonStyle(textStyle);
        storageButtonStyle.twoLines = true;

        premiumButton = new AnimatedSpendButton(SkinAssets.skin, premiumConfig);
        premiumButton.setDimUnchecked(false);

        storageButton = new StorageButton(SkinAssets.skin, Strings.storeAction, storageButtonStyle);
        storageButton.setAlwaysShowAmount(true);

        row.am().d().g().i(Value.b(0.333f));

        // Each handler reads selectedMonsters when it is clicked, so it always uses the latest
        // selection. Hurry first runs the button's spend animation and calls onPremiumSpend from
        // the lambda handed to animateSpend.
        freeButton.a((Actor.a) () -> Task.Functions.accept(onFreeSpend, selectedMonsters));
        storageButton.a((Actor.a) () -> Task.Functions.accept(onStorageSelect, selectedMonsters));
        premiumButton.a((Actor.a) () -> premiumButton.animateSpend(null, () -> Task.Functions.accept(onPremiumSpend, selectedMonsters)));

        // The row order is sell, divider, hurry, divider, store.
        row.e(freeButton);
        WidgetUtils.addInvertedDivider(row);
        row.e(premiumButton);
        WidgetUtils.addInvertedDivider(row);
        row.e(storageButton);

        // Each button starts with a field value of 0, which is the value show's action gives at p
        // = 0.
        freeButton.s().a = 0.0f;
        premiumButton.s().a = 0.0f;
        storageButton.s().a = 0.0f;

        // Registered so that show and hide step these three buttons together.
        fadeActors.a(freeButton);
        fadeActors.a(premiumButton);
        fadeActors.a(storageButton);

        enableAll();
    }
}
