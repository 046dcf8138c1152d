/*
 * Lays out the zodiac store panel: a header with the zodiac icon or unlock view beside six
 * affinity bonus rows, a title area, an ingredient grid and a spend button. ZodiacStorePresenter
 * drives it through the ZodiacStoreView setters, which use the tables getRoot builds, so
 * getContent must be called first. While a result animation runs, the setters only record their
 * arguments; the result listener's callbacks then push level and success text into the icon and
 * redraw the bonus and ingredients. The Listener receives the spend button when it is ready and
 * the ResultConfig to animate.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.zodiac.ZodiacResultAnimationScreen;
import com.quaderio.arena.zodiac.api.ZodiacIngredient;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widget.SpendButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZodiacPanel implements ZodiacStoreView {
    private LayoutTable root, iconPanel, affinityPanel, headerTable, titleTable, ingredientTable;
    private SpendButton spendButton;
    private OwnedItemSource rarity;
    private RequirementGrid ingredientsView;
    private Array<ZodiacIngredient> ingredients;
    private int level, maxLevel;
    private String successText;
    private String bonusText;
    /**
     * bonusPercent holds the previous bonus and bonusValue the current one, both parsed from bonus
     * text.
     */
    private float bonusValue, bonusPercent;
    private Listener listener;
    private final ZodiacIconWidget iconWidget;
    private final ZodiacUnlockWidget unlockView;
    /**
     * True between showResult and the result listener's onFinish.
     */
    private boolean resultShown;
    /**
     * Shared by every panel; tapping a slot opens a popup with the item's image and its "tooltip_"
     * string.
     */
    private static final RequirementGrid.RequirementGridConfig gridConfig = new RequirementGrid.RequirementGridConfig() {{
        headerBackground = UiStyles.darkPlum;
        slotBackground = Color.TRANSPARENT;
        showDivider = false;
        headerPadding = 78;
        gridPadding = 225;
        headerStyle = UiStyles.labelStyle(33, UiStyles.white);
        partialStyle = UiStyles.simpleLabelStyle(26, UiStyles.white);
        completeStyle = UiStyles.simpleLabelStyle(26, UiStyles.white);
        titleStyle = UiStyles.simpleLabelStyle(26, UiStyles.white);
        useCustomBackground = true;
        backgroundImage = "ui/management/equipmentContainer.png";
    }

        @Override
        public void onSlotClicked(RequirementSet.Requirement requirement, OwnedItemSource owned) {
            TextPopup popup = new TextPopup(requirement.title, new VecImage(Assets.UiPaths.ItemPaths.itemPath(requirement.id + ".vec"), 120, 120), Strings.lookup("tooltip_" + requirement.id));
            App.getStageManager().show(null, new Popup(popup), new ResumeTransition()).commit();
        }
    };

    /**
     * Queues the unlock sound plus the icon and unlock widgets' assets, which unlock and build
     * read from the asset manager.
     */
    public static void loadAssets(AssetBundle bundle, MonsterZodiac zodiac) {
        bundle.add(Sound.class, "audio/zodiac/unlock.ogg", new SoundLoader.SoundParams());
        ZodiacIconWidget.loadAssets(bundle, zodiac);
        ZodiacUnlockWidget.loadAssets(bundle, zodiac);
    }

    public ZodiacPanel(MonsterZodiac zodiac) {
        // Starts at level 0 with no success text; setProgress supplies the real values.
        this.iconWidget = new ZodiacIconWidget(zodiac, 0, "");
        this.unlockView = new ZodiacUnlockWidget(zodiac);
        // Premium currency with amount 0 until configureSpend sets the offer's price.
        SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, "", 0, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY);
        config.useDivider = true;
        config.spinnerWidth = 35;
        this.spendButton = new AnimatedSpendButton(SkinAssets.skin, config);
    }

    public Actor getRoot() {
        // Built once; later calls return the same table.
        if (root == null) {
            root = new LayoutTable();
            spendButton.a(false);
            spendButton.a((Actor.a) () -> {
                // The listener is read when the callback fires, so it only needs to be set by
                // then.
                if (listener != null) {
                    listener.onSpendButtonReady(spendButton);
                }
            });
            root.e(headerTable = new LayoutTable() {{
                am().d().g().y();
                e(iconPanel = new LayoutTable());
                e(affinityPanel = new LayoutTable());
            }}).c().g().v();
            root.e(titleTable = new LayoutTable()).d().g().v();
            root.e(ingredientTable = new LayoutTable()).d().g().v();
            root.e(spendButton).e(98.0f).a().d().f();
        }
        return root;
    }

    @Override
    public void showResult(Task onUnlock, boolean success) {
        // Without a listener nothing happens and resultShown stays false, so the setters keep
        // redrawing immediately.
        if (listener != null) {
            // While resultShown is set, the setters only record their data, and the result
            // listener's onFinish redraws it.
            resultShown = true;
            ZodiacResultAnimationScreen.ResultConfig config = buildResult(success, onUnlock);
            // The icon disappears while the result animation works on headerTable and the icon's
            // overlay.
            iconWidget.playDisappear();
            listener.onResult(config);
        }
    }

    @Override
    public void unlock(Task onUnlock) {
        if (unlockView == null) {
            return;
        }

        // The sound must have been queued by loadAssets; onUnlock is handed to the unlock
        // animation.
        App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "audio/zodiac/unlock.ogg"));
        unlockView.playUnlock(onUnlock);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void configureSpend(String label, Currency.CurrencyType type, int amount) {
        spendButton.a(true);
        spendButton.setAmount(amount);
        spendButton.setCurrencyType(type);
        spendButton.setLabel(label);
        // Amount 0 hides the spinner and leaves it unchecked; any positive amount shows and checks
        // it.
        spendButton.setSpinnerChecked(amount > 0);
        spendButton.setHideSpinner(amount <= 0);
    }

    @Override
    public void setIngredients(Array<ZodiacIngredient> ingredients, OwnedItemSource rarity) {
        // Stored before the resultShown check so onFinish can redraw them.
        this.ingredients = ingredients;
        this.rarity = rarity;
        if (resultShown) {
            return;
        }

        ingredientTable.a();
        titleTable.a();
        // With null ingredients both tables are only cleared and the button's disabled state is
        // left as it was.
        if (ingredients != null) {
            RequirementSet reqs = new ZodiacRequirementSet(ingredients);
            this.ingredientsView = new RequirementGrid(reqs, rarity, gridConfig);
            UiStyles.tintBackground(ingredientTable, Color.TRANSPARENT);
            ingredientTable.e(ingredientsView).d().f().v();
            // The button is enabled only when the requirement set reports itself satisfied by the
            // owned items.
            spendButton.setDisabled(!reqs.isSatisfied(rarity));
        }
    }

    @Override
    public void setZodiac(Array<PlayerMonster> monsters, MonsterZodiac zodiac) {
        // Clears the ingredient table too, so a locked zodiac shows only the title and monster
        // list.
        titleTable.a();
        ingredientTable.a();
        titleTable.e(new LayoutTable() {{
            e(new Label(Strings.zodiacTitle(zodiac.getDisplayName()), UiStyles.labelStyle(33, UiStyles.white))).c().b();
            UiStyles.tintBackground(this, UiStyles.darkPlum);
        }}).e(78.0f).d().f().v();
        MonsterGridUtils.populateMonsterScroll(titleTable, monsters, zodiac);
    }

    @Override
    public void setBonus(String bonusText, boolean animate) {
        // Percentages are reparsed only when the text changes from an earlier value; the first
        // call and repeated text keep the previous pair, which starts at 0.
        if (this.bonusText != null && !this.bonusText.equals(bonusText)) {
            // Old and new percentages, handed to the affinity rows
            bonusPercent = parsePercent(this.bonusText);
            bonusValue = parsePercent(bonusText);
        }
        this.bonusText = bonusText;
        if (animate) {
            // Animated rows show the old percentage: old "+1.5%" and new "+2.5%" give bonusPercent
            // 1.5 and bonusValue 2.5, and the text reads "+1.5%".
            bonusText = "+" + bonusPercent + "%";
        }

        if (resultShown) {
            return;
        }
        affinityPanel.a();
        // Six rows whose delays step by 0.1, MELODY first.
        addAffinityRow(Affinity.MELODY, bonusText, bonusPercent, bonusValue, animate, 0.1f);
        addAffinityRow(Affinity.VOLTAGE, bonusText, bonusPercent, bonusValue, animate, 0.2f);
        addAffinityRow(Affinity.FLOW, bonusText, bonusPercent, bonusValue, animate, 0.3f);
        addAffinityRow(Affinity.HYPE, bonusText, bonusPercent, bonusValue, animate, 0.4f);
        addAffinityRow(Affinity.RHYTHM, bonusText, bonusPercent, bonusValue, animate, 0.5f);
        addAffinityRow(Affinity.HARMONY, bonusText, bonusPercent, bonusValue, animate, 0.6f);
    }

    @Override
    public void setProgress(int level, int maxLevel, String successText, MonsterZodiac zodiac) {
        this.level = level;
        this.successText = successText;
        this.maxLevel = maxLevel;
        if (resultShown) {
            return;
        }

        iconPanel.a();
        // Level 0 or below shows the unlock view in the icon's place.
        if (level <= 0) {
            showUnlockPanel();
        } else {
            showProgress();
        }
    }

    private void addAffinityRow(Affinity affinity, String bonusText, float bonusPercent, float bonusValue, boolean animate, float delay) {
        // Each bonus row sits between two spacer cells.
        affinityPanel.ae().i(Value.b(0.05f));
        affinityPanel.e(AffinityIcons.createBonusRow(affinity.id, affinity.getTooltip(), bonusText, UiStyles.white, UiStyles.gold, bonusPercent, bonusValue, animate, delay)).c().f().i(20.0f).s(40.0f);
        affinityPanel.ae().i(Value.b(0.125f)).v();
    }

    private ZodiacResultAnimationScreen.ResultConfig buildResult(boolean success, Task onUnlock) {
        ZodiacResultAnimationScreen.ResultConfig config = new ZodiacResultAnimationScreen.ResultConfig();
        config.success = success;
        config.layout = headerTable;
        config.anchor = iconWidget.getOverlay();
        // Without an ingredient grid there are no entering slots to animate.
        config.enteringActors = ingredientsView != null ? ingredientsView.getSlots() : null;
        config.listener = buildResultCallbacks(onUnlock);
        return config;
    }

    private ZodiacResultAnimationScreen.ResultListener buildResultCallbacks(Task onUnlock) {
        return new ZodiacResultAnimationScreen.ResultListener() {
            @Override
            public void onFinish() {
                // Cleared first so the setBonus and setIngredients calls below actually redraw.
                resultShown = false;
                Task.dispatcher.run(onUnlock);
                // Replays the stored bonus with animation, then the stored ingredients.
                setBonus(bonusText, true);
                setIngredients(ingredients, rarity);
                iconWidget.playAppear();
            }

            @Override
            public void onReset() {
                iconWidget.playBounce();
            }

            @Override
            public void onBegin() {
                // The icon takes the stored level and success text when the animation starts.
                iconWidget.setLevel(level);
                iconWidget.setSuccessText(successText);
            }
        };
    }

    private float parsePercent(String text) {
        // Takes the first decimal number with a dot: "+12.5%" gives 12.5, while "+12%" has no
        // match and gives 0.
        Matcher m = Pattern.compile("\\d+\\.\\d+").matcher(text);
        if (m.find()) {
            return Float.parseFloat(m.group());
        }
        return 0;
    }

    private void showProgress() {
        iconWidget.setLevel(level);
        iconWidget.setSuccessText(successText);
        iconPanel.e(iconWidget.getContent()).e(230.0f);
        // At the top level the button is disabled.
        if (level >= maxLevel) {
            spendButton.setDisabled(true);
            spendButton.P();
        }
    }

    private void showUnlockPanel() {
        iconPanel.e(unlockView.getContent()).b();
    }

    public interface Listener {
        void onSpendButtonReady(SpendButton spendButton);
        void onResult(ZodiacResultAnimationScreen.ResultConfig config);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void setContent(Actor content) {
    }

    @Override
    public Actor getContent() {
        return getRoot();
    }
}
