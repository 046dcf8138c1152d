package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.ProgressBar;

/** UI widget for affinity progress. */
public class AffinityProgressPanel implements EndGameWidget.Listener {

    /** A mapping listing of progress bars corresponding to monster. */
    private final Array<ProgressBar> bars = new Array<>();

    /** A mapping listing of labels used to show the level of the corresponding monster. */
    private final Array<Label> levelTexts = new Array<>();

    /** A mapping listing of labels shown on the rows that leveled up. */
    private final Array<Actor> titles = new Array<>();

    /** A mapping listing of tables used to show the points gained. */
    private final Array<Actor> bonusLabels = new Array<>();

    /** A mapping listing of stacks holding the progress bar of each row. */
    private final Array<Actor> rows = new Array<>();

    /** A mapping listing of actors used to show the row containers. */
    private final Array<Actor> rowContainers = new Array<>();

    /** A mapping listing of labels used to show the experience gained. */
    private final Array<Label> gainTexts = new Array<>();

    /** A mapping listing of booleans that tracks which member has leveled up. */
    private final Array<Boolean> levelUpFlags = new Array<>();

    /** The before and after segments of each row. */
    private final MonsterSegments[] levelData;

    /** The Progress data associated with this panel. */
    private final Setlist data;

    /** The affinity shown in the header. */
    private final Affinity affinity;

    /** UI components. */
    private Label levelLabel;
    private Actor arrow;
    private LayoutTable root;
    private LayoutTable content;

    private int oldTotal;
    private int newTotal;

    /**
     * Load all the assets needed by the panel.
     *
     * @param b The asset bundle to add assets to.
     */
    public static void loadAssets(AssetBundle b) {
        b.add(Texture.class, "ui/endgame/levelUpGlow.png", new TextureLoader());
        b.add(Texture.class, "ui/endgame/arena/downArrow.png", new TextureLoader());
        b.add(Texture.class, "ui/affinity/simple.png", new TextureLoader());
        MonsterCell.loadAssets(b);
    }

    /**
     * Constructor for this panel.
     *
     * @param levelData The before and after segments of each row.
     * @param data The Progress data associated with this panel.
     * @param affinity The affinity shown in the header.
     */
    public AffinityProgressPanel(MonsterSegments[] levelData, Setlist data, Affinity affinity) {
        this.levelData = levelData;
        this.data = data;
        this.affinity = affinity;
        computeTotals();
    }

    /**
     * Retrieve effectively the widget for this panel.
     */
    public Actor getRoot() {
        // The tree is built once and reused; later calls only reset the content alpha below.
        if (root == null) {
            root = new LayoutTable() {
                {
                    add(content = new LayoutTable() {
                        {
                            add(new LayoutTable() {
                                {
                                    // Header reads oldTotal, so computeTotals must run before the
                                    // first getRoot call, as the constructor does.
                                    add(buildHeader()).d().t().r(2.0f).v();
                                    // Building the rows fills every per-row array in entry order,
                                    // so index i means the same row in each array.
                                    add(buildRowsContainer()).c().g().a(20, 10, 0, 10).w();
                                }
                            }).d().g().e(163);
                        }
                    }).d().g().n(50).o(50);
                }
            };
        }

        // Hide elements.
        content.s().a = 0;

        // Content starts at alpha 0 so onShown can fade it in; calling getRoot again hides it
        // again.
        return root;
    }

    /** Retrieve if affinity has level up. */
    public boolean hasLevelUp() {
        // True when at least one row's after level is above its before level.
        return levelUpFlags.l().b(flag -> (flag) ? true : false);
    }

    @Override
    public void onSuccess() {
        // If the panel was built, stop its animations and move it out.
        if (root != null) {
            // Running actions are cleared first so the fly-out is not fought by the entry
            // animation.
            content.l();
            content.a(
                    // Fly up and hide.
                    Actions.sequence(
                        Actions.moveTo(content.I(), content.J() + 1000, 8f / 12f, Easing.EXIT),
                        Actions.alpha(0))
                );
        }
    }

    @Override
    public void onShown() {
        // Animate panel.
        content.a(
                //1. Offset from the resting position.
                Actions.sequence(Actions.moveTo(content.I(), content.J() - 30, 0.13333334f),
                //2. Become visible.
                Actions.parallel(Actions.alpha(1, 0.21666667f),
                //3. Move back into place.
                Actions.moveTo(content.I(), content.J(), 0.23333333f, Easing.ENTER))
        ));

        // Animate rows.
        for (int i = 0; i < rowContainers.size; i++) {
            // Assumes getRoot has already built the rows; the per-row arrays are empty before that
            // and onShown would animate nothing.
            rowContainers.b(i).s().a = 1;
            final Setlist.Entry entry = data.getEntries().b(i);
            final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(entry.getMonsterId());

            // Retrieve segments.
            final MonsterSegments.Segment after = (isValidIndex(i)) ? levelData[i].to : new MonsterSegments.Segment(battler, true, i);
            // Rows with no segment data fall back to segments built from the battler, so a short
            // or null levelData still animates.
            final MonsterSegments.Segment before = (isValidIndex(i)) ? levelData[i].from : new MonsterSegments.Segment(battler, false, i);

            // Create sequence for rows
            final Array actions = new Array<>();

            // Staggered delay of the row.
            final float delay = 0.2f + 0.06666667f * i;
            actions.a(
                    // 1. Initial delay.
                    Actions.runAfter(delay,
                    // 2. Animate the progress bar.
                    BarUpdater.create(bars.b(i))));

            // Gives the first bar fill time to play before a level-up resets it.
            actions.a(Actions.delay(0.6f));

            // Restart the bar for the new level when the row leveled up.
            final int i1 = i;
            actions.a(Actions.run(() -> {
                // Skipped at max level, so a maxed row keeps its full bar instead of restarting
                // from zero.
                if (after.level < after.maxLevel && after.level > before.level) {
                    bars.b(i1).setValue(0);
                    bars.b(i1).setMax(after.expCap);
                    bars.b(i1).setTarget(after.exp);
                    // Animate the bar again.
                    bars.b(i1).finishAnimation();
                }
            }));

            // Animate level up for specific row.
            if (levelUpFlags.b(i)) {
                final Actor bonus = bonusLabels.b(i);
                if (bonus != null) {
                    actions.a(
                        Actions.run(() -> levelTexts.b(i1).a(Actions.run(() -> {
                            // The level label only switches to the new level inside this sequence,
                            // after the first bar fill.
                            levelTexts.b(i1).setText(levelText(after, after.exp - before.exp));
                        })))
                    );

                    actions.a(Actions.runAfter(0.75f, () -> gainTexts.b(i1).a(Actions.fadeOut(1 / 6f))));
                }

                // Bouncing action.
                titles.b(i).a(bounceAction(.7f, delay, titles.b(i)));
            }

            // Add actions to rows.
            rows.b(i).a(Actions.sequenceOf(actions));
        }

        // Animate result if has level up.
        if (hasLevelUp()) {
            // The total counter starts after the last row animations have had time to begin.
            animateTotals(1.5999999f);
        }
    }

    // Retrieve row for specific monster.
    private Actor buildRow(final int index, final Setlist.Entry entry, BattlerDefinition battler) {
        return new LayoutTable() {
            {
                add(new LayoutTable() {
                    {
                        // Build monster.
                        MonsterCell cell = new MonsterCell();
                        cell.setPadTop(0);
                        cell.setSize(79);
                        cell.setMonsterVec(battler.battlerId);
                        cell.setRarity(battler.getStats());
                        cell.setAffinityIcon(Affinity.resolve(battler.getElement()), false);

                        // Build progress row.
                        add(cell.build()).r(4).m(2).v();
                        final StackTable barStack = new StackTable();

                        // Get segments.
                        final MonsterSegments.Segment before = (isValidIndex(index)) ? levelData[index].from : new MonsterSegments.Segment(battler, false, index);
                        final MonsterSegments.Segment after = (isValidIndex(index)) ? levelData[index].to : new MonsterSegments.Segment(battler, true, index);

                        //////////////// BAR
                        ProgressBar.ProgressBarStyle style = new ProgressBar.ProgressBarStyle(Style.ProgressBarStyles.createPlain());
                        style.alternate = null;
                        // A maxed-out row starts full at levelXp; otherwise it starts at the xp
                        // held before the game.
                        ProgressBar bar = new ProgressBar((before.level >= before.maxLevel) ? before.expCap : before.exp, before.expCap, style);

                        bar.setAnimationTime(.5f);
                        bars.a(bar);

                        // Schedule the bar to be animated.
                        bar.setAnimated(before.level < before.maxLevel);
                        if (before.level >= before.maxLevel) {
                            bar.setTarget(0);
                        } else {
                            bar.setTarget(after.exp);
                        }

                        // Build table; the bar is hidden when the level is maxed out.
                        final boolean maxedOut = before.level >= before.maxLevel;
                        barStack.add(new LayoutTable() {
                            {
                                add(bar).e(4).d().g();
                                // Visibility is set once here, so a row that starts maxed never
                                // shows its bar.
                                a(!maxedOut);
                            }
                        });
                        add(barStack).d().g().r(10).v();
                        barStack.b(true);
                        // Origin is centred on the stack so its actions work around the middle.
                        barStack.b(barStack.j() / 2.0f, barStack.i() / 2.0f);
                        // Adding to rows here keeps rows in step with bars, one per row in order.
                        rows.a(barStack);

                        //////////////// LEVEL TEXTS, TITLES
                        final Cell levelCell = add(new LayoutTable() {
                            {
                                stack(new Actor[] {new LayoutTable() {
                                    {
                                        // Fill labels for text.
                                        final Label levelNum = new Label(levelText(before, after.exp - before.exp), Style.createBoldLabelStyle(25, Style.BLACK_ALT), NewFontRenderer.Fitting.FIT);
                                        levelNum.setAlign(TextAlign.CENTER);

                                        final Label gains = new Label("+" + Strings.formatCount2(after.exp - before.exp), Style.createBoldLabelStyle(25, Style.BLACK_ALT));

                                        add(levelNum).d().t().o(5);
                                        add(gains).d().t().n(5);

                                        // Add labels for animations and setters.
                                        levelTexts.a(levelNum);
                                        gainTexts.a(gains);
                                    }
                                }, new LayoutTable() {
                                    {
                                        // Points gained, shown when positive.
                                        int bonus = after.bonus - before.bonus;
                                        if (bonus > 0) {
                                            add(new Label(String.format("+%d", bonus), Style.createBoldLabelStyle(25, Style.BLACK), TextAlign.LEFT)).d().g();
                                        }
                                        b(true);
                                        s().a = 0;
                                        bonusLabels.a(this);
                                    }
                                }}).d().t();

                                // Add up.
                                levelUpFlags.a(after.level > before.level);
                            }
                        }).d().g();
                        levelCell.n(0).o(0).r(7).v();

                        // Fill title.
                        final Label title = new Label(Strings.levelUp.toUpperCase(), Style.createLabelStyle(28, Style.BLACK), NewFontRenderer.Fitting.FIT);
                        title.setAlign(TextAlign.LEFT);
                        title.s().a = 0;
                        titles.a(title);

                        add(title).n(0).o(0).d().g().r(-4).v();
                    }
                }).B(110);
            }
        };
    }

    // Retrieve rows container.
    private LayoutTable buildRowsContainer() {
        return new LayoutTable() {
            {
                a(Touchable.disabled);

                for (int i = 0; i < data.getEntries().size; i++) {
                    final Setlist.Entry entry = data.getEntries().b(i);
                    final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(entry.getMonsterId());

                    // Build row for particular entry.
                    final StackTable rowStack = new StackTable();
                    rowStack.add(buildRow(i, entry, battler));
                    add(rowStack).c().f().y();

                    // Each row stays hidden until onShown sets its alpha to 1.
                    rowStack.s().a = 0;
                    rowContainers.a(rowStack);
                }
            }
        };
    }

    // Retrieve top header ui element.
    private LayoutTable buildHeader() {
        return new LayoutTable() {
            {
                add(AffinityIcons.createIcon(affinity)).o(5).n(20).m(1);
                add(levelLabel = new Label(TextFormatter.format(oldTotal), Style.createLabelStyle(28, Style.BLACK_ALT))).r(1);

                arrow = new ImageWidget(Fonts.loadDrawable("ui/endgame/arena/downArrow.png"));
                arrow.a(Style.BLACK_ALT);
                arrow.g(-1);
                arrow.s().a = 0;

                add(arrow).n(8).r(-2);
                b(true);
            }
        };
    }

    /** Whether segment data exists for the given row index. **/
    private boolean isValidIndex(int i) {
        // A null or short levelData yields false, so callers fall back to battler-built segments.
        return levelData != null && levelData.length > 0 && i < levelData.length;
    }

    private String levelText(MonsterSegments.Segment segment, int levels) {
        // The level count argument is not used; maxed segments show the max-level string.
        return (segment.level >= segment.maxLevel) ? Strings.maxLevel : String.format("L%d", segment.level);
    }

    private Actions.Sequence bounceAction(final float speed, final float delay, final Actor actor) {
        // The label drops in from 10 above, overshoots 2 below, then settles back to its place.
        return Actions.sequence(
                Actions.delay(delay + speed + 0.2f),
                Actions.placeAt(actor.I(), actor.J() + 10),
                Actions.parallel(Actions.alpha(1f, 2 / 15f, Easing.ENTER), Actions.moveTo(actor.I(), actor.J() - 2, 2 / 15f, Easing.ENTER)),
                Actions.delay(1 / 20f),
                Actions.moveTo(actor.I(), actor.J(), 5 / 60f, Easing.SETTLE)
        );
    }

    private void computeTotals() {
        oldTotal = 0;
        newTotal = 0;

        // With no segment data both totals stay 0.
        if (levelData == null) {
            return;
        }

        // Totals sum the points of all rows, for example 3 rows of 10 before and 12 after give 30
        // and 36.
        for (MonsterSegments segments : levelData) {
            oldTotal += segments.from.bonus;
            newTotal += segments.to.bonus;
        }
    }

    private void animateTotals(final float delay) {
        //1. Wait, then fade the arrow in.
        //2. Animate level text.
        arrow.a(Actions.sequence(
                Actions.delay(delay - 1 / 5f),
                Actions.fadeIn(1 / 5f)));

        levelLabel.a(Actions.sequence(
                Actions.delay(delay),
                LabelAnimations.animateLabelRange(levelLabel, 1.15f, oldTotal + 1, newTotal)));
    }
}
