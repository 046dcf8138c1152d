/*
 * Builds and drives the passive-fuse content for one monster: a portrait with its passive, seven
 * stat rows with an XP bar, bonus labels, a list of other monsters to feed in, and a spend button.
 * getContent builds everything once. After that, tapping a row goes through toggleSelection, which
 * asks the PassiveFuseListener whether to allow it, updates the spend button's cost and reports
 * the new selection. The owner pushes previews back through setXpProgress and setBonusChance.
 * refreshSelection rebuilds the list and restores surviving selections, while animateStatChanges
 * and showPassiveBonus animate gains measured against snapshots of the earlier stats and passive.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.management.popup.BattlerSortPopup;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.views.ImageView;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.ProgressBar;

/**
 * A widget that displays the variables that factor into the passive fuse, as well as other stats.
 */
public class PassiveFuseWidget implements ZodiacOfferView {
    /**
     * Vertical spacing added below each candidate row; firstRowPadding is extra top spacing given
     * only to the first row. Both are static and mutable, so a change affects the next build of
     * every instance.
     */
    public static float rowPadding = 34;
    public static float firstRowPadding = 19;
    /**
     * Set by buildMonsterRow for the row built with isFirst true; because it is static, the most
     * recently built first row of any instance wins.
     */
    private static Actor firstMonsterActor;

    private LayoutTable statsPanel;
    private LayoutTable bonusPanel;
    private LayoutTable rootPanel;
    private PassiveFuseListener listener;
    private ProgressBar progressBar;
    /**
     * Passive multiplier snapshot taken in onPause and showPassiveBonus; showPassiveBonus reports
     * the difference against it, so it stays 0 until one of those runs.
     */
    private float previousPassiveValue;
    /**
     * Passive level snapshot used by hasPassiveGain; it keeps its old value while the monster has
     * no passive.
     */
    private int previousPassiveLevel;
    private Actor monsterPortrait;
    private Label passiveBonusLabel;
    private ActorContainer barsOverlay;
    /**
     * Set by setXpProgress when the previewed level differs from the current one;
     * animateStatChanges returns early unless it is true.
     */
    private boolean hasLevelGain;
    public BattlerSortPopup.MonsterSortOrder sortOrder;

    /**
     * All fuse candidates in display order, refilled by refreshCandidates and sorted by
     * setSortOrder; rows follow this order only when populateCandidates runs again.
     */
    public final Array<Monster> candidates = new Array<>();
    /**
     * Row actor per candidate uuid; populateCandidates adds entries and nothing in this class
     * removes them.
     */
    private final ObjectMap<String, Actor> rowsByMonsterId = new ObjectMap<>();
    /**
     * These four lists are filled by buildStatRow with one entry per stat row, in the order
     * stamina, flow, harmony, hype, melody, rhythm, voltage. animateStatChanges pairs index i of
     * each with baseStats index i, so the orders must stay identical.
     */
    private final Array<Label> statDeltaLabels = new Array<>();
    private final Array<Label> statValueLabels = new Array<>();
    private final Array<LayoutTable> statDeltaPanels = new Array<>();
    private final Array<LayoutTable> statValuePanels = new Array<>();
    /**
     * Check-mark pair per candidate uuid; refreshSelection clears it and populateCandidates
     * refills it.
     */
    private final ObjectMap<String, GlowCheckPair> rowSlots = new ObjectMap<>();
    /**
     * Stat values captured before a fuse, in the same seven-key order, so animateStatChanges can
     * compute the gain for each stat.
     */
    private final Array<Integer> baseStats = new Array<>();
    /**
     * Current selection in tap order; membership is checked with equals when toggling.
     */
    private final Array<Monster> selectedMonsters = new Array<>();
    public boolean pendingRefresh = false;
    private final boolean atMaxLevel;

    public SpendButton spendButton;
    boolean fuseLocked;
    boolean barsAnimated;
    private LayoutTable portraitSlot;
    /**
     * Rows built by the latest populateCandidates; setRowsDimmed walks this list, so it is null
     * until getContent runs.
     */
    private Array<Actor> dimmableActors;

    private Label monsterNameLabel;
    private Label passiveDeltaLabel;
    private Label xpGainLabel;
    private Label levelLabel;
    private LayoutTable monsterInfoPanel;
    private LayoutTable barsContainer;
    private Monster monster;

    /**
     * Builds one candidate cell: a MonsterCell of size 141 with affinity and rarity taken from the
     * battler template, an optional name and level caption, and the glow actors layered with it
     * when given. For a level 7 monster the caption reads "<name> {#fef26f|L7}"; at max level it
     * uses Strings.MAX instead.
     */
    public static Actor buildMonsterRow(final Monster monster, String prevSelectedName, Actor glowOff, Actor glowOn, TapListener clickListener, boolean isFirst, boolean showLevel) {
        final PlayerMonster pm = monster.getPlayerMonster();
        final BattlerDefinition template = App.get(BattlerRegistry.class).getBattler(monster.getMonsterId());
        LayoutTable result = new LayoutTable() {
            {
                MonsterCell builder = new MonsterCell();
                builder.setSize(141).setMonster(monster).setAffinity(Affinity.resolve(template.getElement())).setRarity(template.getStats()).setPadTop(18f);
                if (showLevel) {
                    String levelText = pm.isMaxLevel() ? String.format("{#fef26f| %s}", Strings.MAX) : String.format("{#fef26f|L%d}", pm.getLevel());
                    String summonInfo = String.format("%s %s", pm.getName(), levelText);
                    builder.setBottomText(summonInfo);
                }

                if (pm.getPassive() != null && monster.getPlayerMonster().getPassive() != null && pm.getPassive().name.equals(monster.getPlayerMonster().getPassive().name)) {
                    builder.addSkillOverlay(pm.getPassive());
                }
                Actor monsterButton = builder.build();

                // Overlay the checkmarks
                if (glowOff == null) {
                    // Without a glowOff actor, glowOn is ignored and only the cell is added.
                    a(monsterButton).m(5f).v();
                } else {
                    a(monsterButton, glowOn, glowOff).m(5f).v();
                }
                // Records the inner cell, not the wrapping table, as the static actor returned by
                // getFirstMonsterActor.
                if (isFirst) {
                    PassiveFuseWidget.setFirstMonsterActor(monsterButton);
                }
            }
        };
        // populateCandidates always passes a non-null clickListener, whose onTap calls
        // toggleSelection for that candidate.
        if (clickListener != null) {
            result.b(clickListener);
        }
        return result;
    }

    /**
     * Collects into one AssetBundle the assets this screen reads: the 180x250 portrait of the
     * given monster, four fuse and level-up sounds, the boost icon and the active-skill icons
     * registered by MonsterDetailScreen. The bars animation used by playBarsAnimation is not part
     * of this bundle and has to be in the asset manager already.
     */
    public static AssetBundle createAssetBundle(PlayerMonster monster){
        AssetBundle pb = new AssetBundle();

        pb.add(new MonsterPortrait(monster.getMonsterId(), 180, 250).getAsset());
        pb.add(Sound.class, "audio/fuse/passiveup.ogg", new SoundLoader.SoundParams());
        pb.add(Sound.class, "audio/levelUp/spiral.ogg", new SoundLoader.SoundParams());
        pb.add(Sound.class, "audio/levelUp/level.ogg", new SoundLoader.SoundParams());
        pb.add(Sound.class, "audio/fuse/swirl.ogg", new SoundLoader.SoundParams());
        pb.add(Texture.class, "game/actives/icons/boost1.png", new TextureLoader());
        MonsterDetailScreen.registerActiveIcons(pb);
        return pb;
    }

    /**
     * Creates the widget for the monster whose passive is being fused.
     *
     */
    public PassiveFuseWidget(Monster monster) {
        // Computed once at construction. It is not recomputed when the level later changes, so
        // max-level handling keeps the initial answer.
        atMaxLevel = monster.getPlayerMonster().getLevel() >= monster.getPlayerMonster().getMaxLevel();
        this.monster = monster;

        // Candidates are gathered before any UI exists, so the first getContent build already has
        // the list; sortOrder is still null here, so only the tutorial sort can apply.
        refreshCandidates();
    }

    /**
     * Resets the XP bar to the stored XP without animation, then turns animation back on for later
     * changes. Values are relative to the current level's start: with level start 1000, next level
     * 1500 and XP 1200, the bar spans 0 to 500 and sits at 200. Does nothing before getContent or
     * when the monster was at max level at construction.
     */
    public void refreshXpBar() {
        if (progressBar == null || atMaxLevel) {
            return;
        }

        levelLabel.setText(getLevelText());
        progressBar.setAnimated(false);
        PlayerMonster playerMonster = monster.getPlayerMonster();
        progressBar.setMaxValue(playerMonster.getNextLevelXp() - playerMonster.getLevelStartXp());
        progressBar.setMinValue(0f);
        progressBar.setValue(playerMonster.getXp() - playerMonster.getLevelStartXp());
        progressBar.setAnimated(true);
        progressBar.update();
    }

    /**
     * Unchecked mark for one row; each row gets a fresh actor because a scene2d actor can have
     * only one parent.
     */
    public Actor createGlowOffIcon() {
        return new LayoutTable() {
            {
                e(new ImageWidget(UiAssets.getUiRegion("glowCheckOff"))).c().w().u();
            }
        };
    }

    /**
     * Checked mark stored as GlowCheckPair.checkedIcon, whose state is set by populateCandidates,
     * toggleSelection and refreshSelection.
     */
    public Actor createGlowOnIcon() {
        return new LayoutTable() {
            {
                e(new ImageWidget(UiAssets.getUiRegion("glowCheckOn"))).c().w().u().r(-7f).o(-7f);
            }
        };
    }

    /**
     * Builds the whole widget on the first call and returns the same root on later calls.
     * refreshBaseStats runs first so baseStats holds the pre-fuse values. buildStatsPanel then
     * creates levelLabel and progressBar, and buildBonusPanel creates the labels used by
     * clearPreview, setXpProgress, setBonusChance and showPassiveBonus, so those methods need this
     * call first.
     */
    @Override
    public Actor getContent() {
        if (rootPanel == null) {
            rootPanel = new LayoutTable();
            refreshBaseStats();
            rootPanel.e(new LayoutTable() {
                {
                    am().d().f();
                    e(monsterInfoPanel = buildMonsterInfo()).i(Value.b(0.35f));
                    e(statsPanel = buildStatsPanel()).v();
                    e(bonusPanel = buildBonusPanel()).b(Integer.valueOf(2));
                }
            }).c().f().v();

            // The candidate list starts with no previous selection; barsContainer must exist
            // before refreshSelection can rebuild it.
            populateCandidates(barsContainer = new LayoutTable(), null);
            barsContainer.h(true);
            barsOverlay = new ActorContainer(barsContainer);
            barsOverlay.a(Fonts.scrollShadow);
            // During the fuse tutorial, touch reaches only the overlay's children until enableBars
            // runs on tutorial completion.
            if (App.get(TutorialManager.class).isEnabled("fuse")) {
                barsOverlay.setTouchable(Touchable.childrenOnly);
                barsOverlay.i(false);
            }
            WidgetUtils.addSeparator(rootPanel);
            rootPanel.e(barsOverlay).d().f().e(240f).v();

            // Starts with FREE currency, amount 0 and the plain fuse text; refreshSpendButton
            // updates the label and cost whenever the selection changes.
            spendButton = new SpendButton(new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, getSpendText(), 0, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY));
            spendButton.setSpinnerChecked(false);
            spendButton.setHideSpinner(true);
            spendButton.f(true);
            // Fuse taps are forwarded to the listener; with no listener set, a tap does nothing.
            spendButton.a((Actor.a) () -> {
                if (listener != null) {
                    listener.onFuse();
                }
            });
            WidgetUtils.addColoredSeparator(rootPanel, Color.TRANSPARENT);
            rootPanel.e(spendButton).a().e(98f).f();
        }

        return rootPanel;
    }


    @Override
    public void onShow() {
    }

    @Override
    public void setContent(Actor content) {

    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPause() {
        // Snapshots the passive multiplier and level so that showPassiveBonus and hasPassiveGain
        // measure any change from this point on.
        previousPassiveValue = monster.getPlayerMonster().getPassiveMultiplier(0);
        if (monster.getPlayerMonster().getPassive() != null) {
            previousPassiveLevel = monster.getPlayerMonster().getPassive().level;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDispose() {
    }

    public ObjectMap<String, Actor> getRowsByMonsterId() {
        return rowsByMonsterId;
    }

    /**
     * Returns the first row's cell recorded by buildMonsterRow. If no row has been built yet, for
     * example with no candidates, it logs an error and returns a new unattached Actor, so callers
     * never get null.
     */
    public Actor getFirstMonsterActor() {
        if (firstMonsterActor != null) {
            return firstMonsterActor;
        }
        else {
            Log.logError("First monster not found in list of fuse monsters");
            return new Actor();
        }
    }

    /**
     * Package-level setter so the static row builder can record the actor; returns the same actor.
     */
    static Actor setFirstMonsterActor(Actor actor) {
        firstMonsterActor = actor;
        return actor;
    }

    public Actor getSpendButton() {
        return spendButton;
    }

    public Actor getMonsterPortrait() {
        return monsterPortrait;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ActorContainer getBarsOverlay() {
        return barsOverlay;
    }

    public Array<Monster> getSelectedMonsters() {
        // Returns a copy, so callers cannot change the widget's own selection list.
        return new Array<>(selectedMonsters);
    }

    /**
     * Compares the current passive level with the last snapshot: level 3 after a snapshot of 2
     * gives true, and no passive gives false.
     */
    public boolean hasPassiveGain() {
        //if the level changed, we have either gained a passive or gained a level with the same passive
        PassiveAbilityStats passive = monster.getPlayerMonster().getPassive();
        return passive != null && passive.level - previousPassiveLevel > 0;
    }

    public void clearPreview() {
        // Resetting barsAnimated lets the next animateStatChanges run again.
        barsAnimated = false;
        fuseLocked = true;
        passiveDeltaLabel.a(false);
        xpGainLabel.a(false);
    }

    /**
     * Clears only the list; row check marks and the spend button keep their current state until
     * the next refresh.
     */
    public void clearSelection() {
        selectedMonsters.clear();
    }

    /**
     * Shows the XP preview for feeding the selection, where currentXp is the projected total. With
     * stored XP 1000 and currentXp 1200 the label reads "+ 200xp". The tier text is added when
     * currentLevel differs from the monster's level, which also sets hasLevelGain.
     */
    @Override
    public void setXpProgress(int currentXp, int currentLevel) {
        hasLevelGain = false;
        PlayerMonster playerMonster = monster.getPlayerMonster();
        if (progressBar != null) {
            progressBar.setValue(currentXp - playerMonster.getLevelStartXp());
        }
        int gainedXp = currentXp - playerMonster.getXp();
        if (gainedXp > 0) {
            if (currentLevel != monster.getLevel()) {
                hasLevelGain = true;
                xpGainLabel.setText(String.format("+ %dxp (%s)", gainedXp, getTierText(playerMonster, currentLevel)));
            } else {
                xpGainLabel.setText(String.format("+ %dxp", gainedXp));
            }
        } else if (atMaxLevel) {
            xpGainLabel.setText(String.format("+ %dxp (%s)", gainedXp, Strings.MAX_LEVEL_XP));
            progressBar.setValue(playerMonster.getNextLevelXp() - playerMonster.getLevelStartXp());
        }
        xpGainLabel.a(selectedMonsters.size > 0);
    }

    public void setListener(PassiveFuseListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the monster's fuse cost (the fuse preview's), then updates the spend button's text and cost.
     */
    public void setLevelAndRefresh(int fuseCost) {
        monster.getPlayerMonster().setFuseCost(fuseCost);
        refreshSpendButton();
    }

    /**
     * Sets 0.4 when dimmed and 1 otherwise on every row from the latest populateCandidates;
     * requires getContent to have run.
     */
    public void setRowsDimmed(boolean dimmed) {
        for (Actor actor : dimmableActors) {
            actor.s().a = dimmed ? 0.4f : 1f;
        }
    }

    @Override
    public void setBonusChance(int value) {
        // Text is set only for a positive chance, for example 15 becomes "+" followed by
        // Strings.percent(15).
        if (value > 0) {
            passiveDeltaLabel.setText("+" + Strings.percent(value));
            passiveDeltaLabel.a(true);
        } else {
            passiveDeltaLabel.a(false);
        }
    }

    /**
     * Stores the order and sorts candidates at once. refreshCandidates applies it again after
     * refetching, except while the fuse tutorial forces RARE_TUTORIAL. Rows are not rebuilt here.
     */
    public void setSortOrder(BattlerSortPopup.MonsterSortOrder sortOrder) {
        this.sortOrder = sortOrder;
        this.sortOrder.sort(candidates);
    }

    /**
     * Plays the bars flanimation once inside portraitSlot. The animation and atlas must already be
     * loaded, and portraitSlot exists only after getContent.
     */
    public void playBarsAnimation() {
        Flanimation bars = App.getAssetManager().get(Flanimation.class, "animations/fuse/bars.flanim");
        BitmapLibrary lib = BitmapLibrary.load(App.getAssetManager().get(TextureAtlasAsset.class, "animations/fuse/bars.atlas"));
        FlanimationPlayer p = new FlanimationPlayer(bars, lib);
        FlanimationWidget flw = new FlanimationWidget(p, FlanimationWidget.PlaybackMode.ONCE_FIRST.createBehavior());
        portraitSlot.a();
        portraitSlot.e(flw).n(-35f);
    }

    /**
     * Refetches candidates and rebuilds the rows, stat snapshot, monster info and bonus panel,
     * then restores the selection. Previous picks are matched to the new candidates by uuid, one
     * at a time from the head of a copy, and any monster no longer offered is dropped. For
     * example, with A and B selected and only B still offered, the selection becomes B.
     */
    public void refreshSelection() {
        refreshCandidates();

        Array<Monster> previouslySelected = new Array<>(selectedMonsters);
        selectedMonsters.clear();

        // rowSlots is emptied before populateCandidates refills it, so lookups during restoration
        // see only the new rows.
        rowSlots.clear();

        barsContainer.a();

        populateCandidates(barsContainer, previouslySelected);
        // Taking baseStats again here makes the next animateStatChanges measure from the stats
        // after this refresh.
        refreshBaseStats();
        rebuildMonsterInfo();
        // The bonus panel is rebuilt, so passiveDeltaLabel, passiveBonusLabel and xpGainLabel
        // become new instances and previews must be set again afterwards.
        bonusPanel.a();
        bonusPanel.e(buildBonusPanel()).d().f();

        boolean selectionChanged = false;
        while (previouslySelected.size > 0) {
            for (Monster monster : candidates) {
                if (previouslySelected.get(0) != null && previouslySelected.get(0).getUuid().equals(monster.getUuid())) {
                    rowSlots.get(monster.getUuid()).checkedIcon.a(true);
                    // The stored object is the earlier Monster, not the matching candidate; later
                    // toggles compare them with equals.
                    selectedMonsters.add(previouslySelected.get(0));
                    selectionChanged = true;
                    break;
                }
            }
            previouslySelected.removeIndex(0);
        }
        // The listener is called only when at least one monster was restored, and it must be set
        // at that point because it is not null-checked here. If every selection was dropped, the
        // listener is not told.
        if (selectionChanged) {
            listener.onSelectionChanged(selectedMonsters);
        }

        // Runs in every case so the button text and cost match the restored selection, including
        // an empty one.
        refreshSpendButton();
    }


    /**
     * Floats a "+N% passive bonus" text in and out, then takes new snapshots so the next call
     * reports only later gains. N is the multiplier change times 100, rounded: 1.10 to 1.25 gives
     * 15. Requires getContent, which creates passiveBonusLabel.
     */
    public void showPassiveBonus() {
        if (passiveBonusLabel == null) {
            throw new NullPointerException("Passive bonus label cannot be null");
        }

        int percentIncrease = MathUtil.round((monster.getPlayerMonster().getPassiveMultiplier(0) - previousPassiveValue) * 100f);

        passiveBonusLabel.setText(String.format("+%d%% %s", Math.abs(percentIncrease), Strings.PASSIVE_BONUS));

        // Starts transparent at (0, 20), moves to (0, 0) while fading in over 0.2s, holds for 1s,
        // then returns to (0, 20) while fading out over 0.2s.
        passiveBonusLabel.a(Actions.sequence(Actions.alpha(0f), Actions.placeAt(0f, 20f), Actions.parallel(Actions.moveTo(0f, 0f, 0.2f, Easing.OUT), Actions.alpha(1f, 0.2f, Easing.OUT)), Actions.delay(1f), Actions.parallel(Actions.moveTo(0f, 20f, 0.2f, Easing.IN), Actions.alpha(0f, 0.2f, Easing.IN))));
        previousPassiveValue = monster.getPlayerMonster().getPassiveMultiplier(0);
        if (monster.getPlayerMonster().getPassive() != null) {
            previousPassiveLevel = monster.getPlayerMonster().getPassive().level;
        }
    }

    public boolean hasLevelGain() {
        return hasLevelGain;
    }

    /**
     * Animates each stat that rose after a level gain. The delta text slides in and pulses, while
     * the value slides out, switches to the new number and drops back in. barsAnimated blocks
     * repeats until clearPreview, and nothing happens without a level gain or when the monster was
     * maxed at construction.
     */
    public void animateStatChanges() {
        if (barsAnimated || !hasLevelGain || atMaxLevel) {
            return;
        }

        levelLabel.setText(getLevelText());

        AffinityMonsterDataMap battler = AffinityMonsterDataMap.ofMonster(monster);
        // Must match the order used by refreshBaseStats and buildStatsPanel, since index i links
        // baseStats with the delta and value lists.
        String[] affinityKeys = new String[]{"stamina", AffinityKeys.FLOW_KEY, AffinityKeys.HARMONY_KEY, AffinityKeys.HYPE_KEY, AffinityKeys.MELODY_KEY, AffinityKeys.RHYTHM_KEY, AffinityKeys.VOLTAGE_KEY};
        Array<String> statValueDeltas = new Array<>();

        for (int i = 0; i < affinityKeys.length; i++) {
            int baseStat = baseStats.get(i);
            int newStat = battler.getStat(affinityKeys[i]);
            int delta = newStat - baseStat;
            // Only a positive gain gets text, so base 40 and new 43 give "+3"; an empty string
            // marks the row to be skipped below.
            statValueDeltas.add(delta > 0 ? "+" + delta : "");
        }

        float index = 0;
        int i = 0;
        for (LayoutTable deltaPanel : statDeltaPanels) {
            if (statValueDeltas.get(i).length() > 0) {
                statDeltaLabels.get(i).setText(statValueDeltas.get(i));
                deltaPanel.aO();
                deltaPanel.b(deltaPanel.H(), 0f);
                // Delta entries are staggered: row 0 starts after about 0.117s and each later row
                // 0.03s after the one before. The hold is 1.5s instead of 1.0s when the passive
                // level also rose.
                deltaPanel.a(Actions.sequence(Actions.alpha(0f), Actions.setScale(1f, 1f), Actions.delay(0.35f / 3 + index), Actions.moveTo(40f, 0f, 0.1f),
                        Actions.parallel(Actions.alpha(1f, 0.1f), Actions.moveTo(0f, 0f, 0.1f, Easing.OUT)),
                        Actions.delay(hasPassiveGain() ? 1.5f : 1.0f),
                        Actions.scaleTo(1.3f, 0.5f, 0.1f),
                        Actions.scaleTo(1.0f, 1.2f, 0.1f),
                        Actions.parallel(Actions.moveTo(0f, 15f, 0.25f, Easing.OUT), Actions.alpha(0f, .2f))));
            }
            index += 0.03f;
            i++;
        }

        Array<String> statValues = new Array<>();
        for (int ix = 0; ix < affinityKeys.length; ix++) {
            statValues.add(String.valueOf(((Integer) battler.getStat(affinityKeys[ix])).intValue()));
        }

        float delay = 0;
        i = 0;
        // Values leave in a 0.035s stagger and the new number is written while hidden. The wait
        // before they come back is 1.7s with a passive gain and 1.2s otherwise.
        for (LayoutTable valuePanel : statValuePanels) {
            if (statValueDeltas.get(i).length() > 0) {
                // Copied into a final local so the run action updates this row's label and not the
                // one for the last value of i.
                final int rowIndex = i;
                valuePanel.a(Actions.sequence(
                        Actions.delay(delay),
                        Actions.parallel(Actions.moveTo(-70f, 0f, 0.1f, Easing.IN), Actions.alpha(0f, 0.1f)),
                        Actions.run(() -> statValueLabels.get(rowIndex).setText(statValues.get(rowIndex))),
                        Actions.delay(hasPassiveGain() ? 1.7f : 1.2f),
                        Actions.moveTo(0f, 20f, .2f),
                        Actions.delay(0.1f),
                        Actions.alpha(1f, 1 / 30f),
                        Actions.moveTo(0f, 0f, 0.4f / 3, Easing.IN),
                        Actions.scaleTo(1.4f, 0.8f, 1 / 12f, Easing.OUT),
                        Actions.scaleTo(1.0f, 1.0f, 0.05f, Easing.IN)));
            }
            delay += 0.035f;
            i++;
        }
        barsAnimated = true;
    }

    /**
     * Runs when the tutorial completion event fires and undoes the children-only touch mode set in
     * getContent.
     */
    @ScreenAnnotations.ThreadedCall(listener = AbstractTutorialScreen.TutorialCompletedEvent.class)
    void enableBars() {
        barsOverlay.setTouchable(Touchable.enabled);
        barsOverlay.b(false, true);
        barsOverlay.i(true);
    }

    /**
     * Level 12 of 40 gives "L12{#ffffff|/40}", with the max part in white inline markup; a monster
     * that was maxed at construction always shows Strings.MAX_LEVEL.
     */
    String getLevelText() {
        return atMaxLevel ? Strings.MAX_LEVEL : "L" + monster.getLevel() + "{#ffffff|/" + monster.getPlayerMonster().getMaxLevel() + "}";
    }

    /**
     * Replaces the info panel's content; the new build also replaces portraitSlot, monsterPortrait
     * and monsterNameLabel.
     */
    void rebuildMonsterInfo() {
        monsterInfoPanel.a();
        monsterInfoPanel.e(buildMonsterInfo()).c().f();
    }

    /**
     * Deselecting always works. Selecting asks listener.canSelect first, or is allowed outright
     * when there is no listener. In both cases the spend button and listener are refreshed, even
     * when canSelect refused.
     */
    private void toggleSelection(Monster mon) {
        GlowCheckPair pair = rowSlots.get(mon.getUuid());
        if (selectedMonsters.contains(mon, false)) {
            selectedMonsters.removeValue(mon, false);
            pair.checkedIcon.a(false);
        } else {
            if (listener == null || listener.canSelect(mon, selectedMonsters)) {
                selectedMonsters.add(mon);
                pair.checkedIcon.a(true);
            }
        }
        refreshSpendButton();
        if (listener != null) {
            listener.onSelectionChanged(selectedMonsters);
        }
    }

    private LayoutTable buildMonsterInfo() {
        return new LayoutTable() {{
            a(portraitSlot = new LayoutTable(), monsterPortrait = new MonsterPortrait(monster.getMonsterId(), 180, 250)).v(270f).c().f().v();
            monsterPortrait.b(90f, 125f);
            e(new LayoutTable() {
                {
                    // A monster without a passive gets no icon and no passive line.
                    PassiveAbilityStats ap = monster.getPlayerMonster().getPassive();
                    if (ap != null) {
                        e(new StackTable() {{
                            e(new ImageWidget(Fonts.drawable("ui/management/skillBackground.png")));
                            e(new LayoutTable() {{
                                e(new ImageView(Assets.GamePaths.ActiveIconPaths.activeIconPath(ap.icon + ".png"))).v(40f);
                            }});
                        }}).v(32f).m(2f);
                        // A level 3 passive reads "<name> {#ffc936|L3}".
                        String passiveInfo = String.format("%s {#ffc936|L%d}", ap.name, ap.level);
                        e(monsterNameLabel = new Label(passiveInfo, UiStyles.labelStyle(28, UiStyles.labelColor))).n(16f);
                    }
                }
            }).d().f().v();
        }};
    }

    /**
     * Builds the seven stat rows and a level label with an XP bar. Each build appends to the four
     * stat lists through buildStatRow.
     */
    private LayoutTable buildStatsPanel() {
        return new LayoutTable() {{
            e(new LayoutTable() {
                {
                    AffinityMonsterDataMap battler = AffinityMonsterDataMap.ofMonster(monster);
                    am().t().d().i(20f).s(40f).f();

                    // Clear all the delta / values labels lists and stats row lists
                    statDeltaPanels.clear();
                    statValuePanels.clear();
                    statDeltaLabels.clear();
                    statValueLabels.clear();

                    ae().c().f().e(20f).v();
                    // Stats missing from the map show "0" through the default.
                    e(buildStatRow("stamina", Strings.STAMINA, String.valueOf(battler.getStatOrDefault("stamina", "0")))).v();
                    e(buildStatRow(AffinityKeys.FLOW_KEY, Strings.FLOW, String.valueOf(battler.getStatOrDefault(AffinityKeys.FLOW_KEY, "0")))).v();
                    e(buildStatRow(AffinityKeys.HARMONY_KEY, Strings.HARMONY, String.valueOf(battler.getStatOrDefault(AffinityKeys.HARMONY_KEY, "0")))).v();
                    e(buildStatRow(AffinityKeys.HYPE_KEY, Strings.HYPE, String.valueOf(battler.getStatOrDefault(AffinityKeys.HYPE_KEY, "0")))).v();
                    e(buildStatRow(AffinityKeys.MELODY_KEY, Strings.MELODY, String.valueOf(battler.getStatOrDefault(AffinityKeys.MELODY_KEY, "0")))).v();
                    e(buildStatRow(AffinityKeys.RHYTHM_KEY, Strings.RHYTHM, String.valueOf(battler.getStatOrDefault(AffinityKeys.RHYTHM_KEY, "0")))).v();
                    e(buildStatRow(AffinityKeys.VOLTAGE_KEY, Strings.VOLTAGE, String.valueOf(battler.getStatOrDefault(AffinityKeys.VOLTAGE_KEY, "0")))).v();

                    e(new LayoutTable() {
                        {
                            ProgressBar.ProgressBarStyle progressBarStyle = UiStyles.smallFillProgressStyle();

                            e(levelLabel = new Label(getLevelText(), UiStyles.labelStyle(28, UiStyles.valueColor))).o(12f);

                            PlayerMonster playerMonster = monster.getPlayerMonster();
                            float startValue = playerMonster.getXp() - playerMonster.getLevelStartXp();
                            float endValue = playerMonster.getNextLevelXp() - playerMonster.getLevelStartXp();

                            // A monster maxed at construction starts with a full bar; otherwise
                            // the bar shows the XP gained within the current level.
                            e(progressBar = new ProgressBar(atMaxLevel ? endValue : startValue, endValue, progressBarStyle)).d().g();
                        }
                    }).d().g().A(14f).m(2f).v();

                }
            }).B(240f).d().f();
        }};
    }

    /**
     * Holds the passive delta and passive bonus labels layered together, plus the XP gain label;
     * all three start with empty text until a preview fills them.
     */
    private LayoutTable buildBonusPanel() {
        return new LayoutTable() {
            {
                am().y().d().b().r(4f);

                a(passiveDeltaLabel = new Label("", UiStyles.labelStyle(28, UiStyles.valueColor)),
                        passiveBonusLabel = new Label("", UiStyles.labelStyle(28, UiStyles.valueColor)));

                passiveDeltaLabel.setAlign(TextAlign.CENTER);
                passiveBonusLabel.setAlign(TextAlign.CENTER);
                passiveDeltaLabel.setFitting(NewFontRenderer.Fitting.FIT);
                passiveBonusLabel.setFitting(NewFontRenderer.Fitting.FIT);

                e(xpGainLabel = new Label("", UiStyles.labelStyle(28, UiStyles.valueColor)));
                xpGainLabel.setFitting(NewFontRenderer.Fitting.FIT);

                passiveDeltaLabel.a(false);
                xpGainLabel.a(false);
            }
        };
    }

    private String getSpendText() {
        // No selection gives Strings.FUSE; three selected give Strings.fuseMonsters(3).
        return selectedMonsters.size == 0 ? Strings.FUSE : Strings.fuseMonsters(selectedMonsters.size);
    }

    private String getTierText(PlayerMonster playerMonster, int targetLevel) {
        // A target below the max level gives Strings.toLevel(target); reaching the max gives
        // Strings.MAX.
        return targetLevel < playerMonster.getMaxLevel() ? Strings.toLevel(targetLevel) : Strings.MAX;
    }


    /**
     * Adds one row per candidate to dynamicArea, or a single centered no-monsters label when there
     * are none. Each row is registered in dimmableActors, rowsByMonsterId and rowSlots. A row's
     * check state follows membership in prevSelected, compared with equals; a null prevSelected
     * means none.
     */
    private void populateCandidates(LayoutTable dynamicArea, Array<Monster> prevSelected) {
        // container for dimmable items
        dimmableActors = new Array<>();
        if (candidates.size == 0) {
            Label noCandidatesLabel = new Label(Strings.NO_FUSE_MONSTERS, UiStyles.labelStyle(32, UiStyles.textColor));
            noCandidatesLabel.setAlign(TextAlign.CENTER);
            dynamicArea.e(noCandidatesLabel).B(640f);
        } else {
            // Only the first row gets firstRowPadding on top and is recorded as the first monster
            // actor.
            boolean useTopSpacing = true;
            PassiveAbilityStats ap = monster.getPlayerMonster().getPassive();
            String prevSelectedName = ap != null ? ap.name : null;

            for (final Monster candidate : candidates) {
                Actor glowOf = createGlowOffIcon();
                Actor glowOn = createGlowOnIcon();
                TapListener clickListener = new TapListener() {
                    @Override
                    public void onTap() {
                        toggleSelection(candidate);
                    }
                };
                Actor btn = buildMonsterRow(candidate, prevSelectedName, glowOn, glowOf, clickListener, useTopSpacing, true);
                dimmableActors.add(btn);
                rowsByMonsterId.put(candidate.getUuid(), btn);
                // checkedIcon is the glowOn actor, so its state follows the selection.
                GlowCheckPair pair = new GlowCheckPair(glowOn, glowOf);
                rowSlots.put(candidate.getUuid(), pair);

                dynamicArea.e(btn).n(useTopSpacing ? firstRowPadding : 0f).o(rowPadding).r(30f);
                pair.checkedIcon.a(prevSelected != null && prevSelected.contains(candidate, false));
                useTopSpacing = false;
            }
        }
    }

    /**
     * Snapshot of the seven stats in the shared order, so later gains can be measured against it.
     */
    private void refreshBaseStats() {
        AffinityMonsterDataMap battler = AffinityMonsterDataMap.ofMonster(monster);
        baseStats.clear();
        baseStats.add(battler.getStat("stamina"));
        baseStats.add(battler.getStat(AffinityKeys.FLOW_KEY));
        baseStats.add(battler.getStat(AffinityKeys.HARMONY_KEY));
        baseStats.add(battler.getStat(AffinityKeys.HYPE_KEY));
        baseStats.add(battler.getStat(AffinityKeys.MELODY_KEY));
        baseStats.add(battler.getStat(AffinityKeys.RHYTHM_KEY));
        baseStats.add(battler.getStat(AffinityKeys.VOLTAGE_KEY));
    }

    /**
     * Builds one stat row and appends its value and delta panels and labels to the four lists at
     * the same index. Affinity keys use the affinity icon. Other keys, such as stamina, look up a
     * region of the same name in the small icons atlas and get a null icon when none exists.
     */
    private LayoutTable buildStatRow(String key, String label, String value) {
        LayoutTable row = new LayoutTable();
        Actor icon;
        if (!Affinity.isValidId(key)) {
            TextureAtlasAsset iconAtlas = App.getAssetManager().get(TextureAtlasAsset.class, "management/iconsSmall.atlas");
            icon = iconAtlas.findRegion(key) != null ? new ImageWidget(new TextureRegionDrawable(iconAtlas.getRegion(key)), Scaling.none) : null;
        } else {
            icon = MonsterAssets.createAffinityIcon(Affinity.fromId(key));
        }
        row.e(icon).o(10f).t().B(28f);
        row.e(new Label(label, UiStyles.labelStyle(32, UiStyles.labelColor), NewFontRenderer.Fitting.FIT)).B(140f).t();
        Label bonusLabel = new Label("", UiStyles.labelStyle(32, UiStyles.green));
        bonusLabel.setAlign(TextAlign.RIGHT);
        Label valueLabel = new Label(value, UiStyles.labelStyle(32, UiStyles.valueColor));
        valueLabel.setAlign(TextAlign.RIGHT);
        LayoutTable valuePanel = new LayoutTable();
        LayoutTable deltaPanel = new LayoutTable();
        valuePanel.e(valueLabel).d().u().B(70f);
        valuePanel.b(true);
        valuePanel.aO();
        valuePanel.b(valuePanel.H(), 0f);

        deltaPanel.e(bonusLabel).d().u().B(70f);
        deltaPanel.b(true);
        deltaPanel.aO();
        // Passed together in the same way as the checkmarks in buildMonsterRow, so the delta panel
        // shares the value panel's cell.
        row.a(valuePanel, deltaPanel).d().u();
        statDeltaPanels.add(deltaPanel);
        statValuePanels.add(valuePanel);
        statDeltaLabels.add(bonusLabel);
        statValueLabels.add(valueLabel);
        return row;
    }

    /**
     * Every complete monster except the one being fused becomes a candidate. During the fuse
     * tutorial, RARE_TUTORIAL order overrides any chosen sortOrder.
     */
    private void refreshCandidates() {
        candidates.clear();
        candidates.addAll(MonsterSelection.getCompleteMonstersExcept(monster));
        // Special tutorial sorting
        if (App.get(TutorialManager.class).isEnabled("fuse")) {
            BattlerSortPopup.MonsterSortOrder.RARE_TUTORIAL.sort(candidates);
        } else if (sortOrder != null) {
            sortOrder.sort(candidates);
        }
    }

    /**
     * With a selection, the button takes its cost from MonsterSelection.getMonsterCost and shows
     * the spinner only when that cost is above 0. With no selection it resets to amount 0 with no
     * spinner. Requires spendButton from getContent.
     */
    private void refreshSpendButton() {
        spendButton.setLabel(getSpendText());
        if (selectedMonsters.size > 0) {
            spendButton.f(false);
            int cost = MonsterSelection.getMonsterCost(monster.getPlayerMonster(), selectedMonsters);
            spendButton.setAmount(cost);
            spendButton.setSpinnerChecked(cost > 0);
            spendButton.setHideSpinner(cost == 0);
        } else {
            spendButton.f(true);
            spendButton.setAmount(0);
            spendButton.setSpinnerChecked(false);
            spendButton.setHideSpinner(true);
        }
    }

    /**
     * Holds one row's checked and unchecked mark actors, looked up by candidate uuid in rowSlots.
     */
    static class GlowCheckPair {

        private final Actor checkedIcon, uncheckedIcon;

        private GlowCheckPair(Actor checkedIcon, Actor uncheckedIcon) {
            this.checkedIcon = checkedIcon;
            this.uncheckedIcon = uncheckedIcon;
        }
    }

    /**
     * Callbacks from the widget: onSelectionChanged after toggles and restored selections,
     * canSelect before a monster is added, and onFuse on spend button taps.
     */
    public interface PassiveFuseListener {
        void onSelectionChanged(Array<Monster> selectedMonsters);

        boolean canSelect(Monster monster, Array<Monster> selectedMonsters);

        void onFuse();
    }
}
