/*
 * Shows the quality-up result for one monster: its cell, a QUALITY UP title and a table of rows
 * comparing each stat before and after. The presenter supplies the battler id and both stat sets
 * through the QualityUpView setters. buildContent reads all three, so they must be set before
 * content is built. addRow builds each row from an icon, a name, the old value and a gold arrow,
 * and puts the new value in a separate label. Rows, new-value labels and affinity icons are
 * collected in three arrays, which the builder then walks by index to attach entry and
 * number-scramble animations.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterStats;
import com.quaderio.ui.util.WidgetUtils;

import java.util.Random;

public class QualityUpPopup extends BaseDetailScreen implements QualityUpView {
    /**
     * Rows in the order they are added: quality, stamina, then affinities in display order; index
     * i here matches index i in statsLabels.
     */
    private final Array<Table> currentStats = new Array<>();
    /**
     * Holds only affinity icons, so it is two entries shorter than currentStats, because the
     * quality and stamina rows use plain images.
     */
    private final Array<Actor> icons = new Array<>();
    /**
     * The new-value label of each row; its text is the final value, which the scramble animation
     * restores at its end.
     */
    private final Array<Label> statsLabels = new Array<>();
    /**
     * The close button, created near the end of buildContent and null before then.
     */
    Button close;
    private String battlerId;
    private MonsterStats before;
    private MonsterStats after;
    public Actor image;
    public Table prestigeTable;

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        assets.add(TextureAtlasAsset.class, "management/iconsSmall.atlas", new AtlasLoaders.AtlasLoader());
        assets.add(Texture.class, "ui/management/qualityUpBackground.png", new TextureLoader());
        assets.add(Sound.class, "audio/zodiac/quality.ogg", new SoundLoader.SoundParams());
        MonsterAssets.loadAssets(assets);
    }

    @Override
    public void setAfter(MonsterStats after) {
        // Stored as given; nothing reads it until buildContent formats the rows.
        this.after = after;
    }

    @Override
    public void setBattlerId(String battlerId) {
        this.battlerId = battlerId;
    }

    @Override
    public void setBefore(MonsterStats before) {
        this.before = before;
    }

    @Override
    public void buildContent(LayoutTable top, LayoutTable main) {
        main.aD();
        main.e(new Table() {
            {
                final Stack bgStack = new Stack();
                bgStack.e(new Table() {
                    {
                        final Image bg = new Image(Fonts.loadDrawable("ui/management/qualityUpBackground.png"));
                        e(bg).c().w().r(-170f);
                        bg.s().a = 0f;

                        bg.a(Actions.b(Actions.b(0.4f), Actions.a(1f, 0.4f, Interpolation.u),
                                Actions.a(Actions.b(Actions.a(0.8f, 1f, Interpolation.F), Actions.a(1f, 1f, Interpolation.F)))));
                    }
                });

                bgStack.e(new Table() {
                    {
                        a(Fonts.tint(Fonts.popupBackground, UiStyles.darkPlum));
                        d(15, 13, 15, 13);
                        e(new Table() {
                            {
                                // battlerId must name a battler known to BattlerRegistry, since
                                // that battler's element chooses the cell's affinity.
                                final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(battlerId);
                                image = new MonsterCell().setClickable(true).setMonsterVec(battlerId).setAffinity(Affinity.resolve(battler.getElement())).build();
                                e(image).r(-30);
                                // The cell starts with a(false) and a fully transparent color; the
                                // second action in its sequence calls a(true) again.
                                image.a(false);
                                image.b(70, 70);
                                image.a(new Color(1, 1, 1, 0));
                                // The seven inner steps of the final group last 0.06 × 4 + 0.1 +
                                // 0.08 + 0.04 = 0.46 in total.
                                image.a(Actions.b(Actions.b(0.3f),
                                                        Actions.a(0, ()->image.a(true)),
                                                        Actions.a(1.0f),
                                                        Actions.g(10f, 10f),
                                                        Actions.c(1.0f, 1.0f, 0.2f),

                                                        Actions.b(
                                                            Actions.a(18, 18, 0.06f, Interpolation.s),
                                                            Actions.a(-18, -18, 0.06f, Interpolation.s),
                                                            Actions.a(10, 0, 0.06f, Interpolation.s),
                                                            Actions.a(0, 8, 0.06f, Interpolation.s),
                                                            Actions.a(-12, -10, 0.1f, Interpolation.s),
                                                            Actions.a(10, 8, 0.08f, Interpolation.s),
                                                            Actions.a(2, 2, 0.04f, Interpolation.s))
                                                        ));
                                aG();
                                final Label prestige = new Label(Strings.QUALITY_UP, UiStyles.simpleLabelStyle(64, UiStyles.white));
                                prestige.setAlign(TextAlign.CENTER);
                                prestige.setFitting(NewFontRenderer.Fitting.FIT);
                                prestige.setKerning(true);
                                // The title is fitted with Fitting.FIT and wrapped in its own
                                // table, so the actions below move and fade the whole table as one
                                // unit.
                                prestigeTable = new Table(){{e(prestige).B(200);}};
                                prestigeTable.aO();

                                prestigeTable.e(prestigeTable.H(), prestigeTable.u());
                                prestigeTable.b(prestigeTable.H() / 2f, prestigeTable.u() / 2f);
                                e(prestigeTable).r(-30);
                                prestigeTable.b(true);
                                prestigeTable.a(new Color(1, 1, 1, 0));
                                // The first value here is 0.2, against the cell's 0.3; its five
                                // inner steps last 0.06 each, 0.3 in total.
                                prestigeTable.a(Actions.b(Actions.b(0.2f),
                                        Actions.a(1.0f),
                                        Actions.g(6, 6),
                                        Actions.c(1f, 1f, 0.15f),
                                        Actions.b(Actions.a(15, 15, 0.06f, Interpolation.l),
                                                Actions.a(-15, -15, 0.06f, Interpolation.l),
                                                Actions.a(8, 0, 0.06f, Interpolation.l),
                                                Actions.a(0, 7, 0.06f, Interpolation.l),
                                                Actions.a(-8, -7, 0.06f, Interpolation.l)
                                        )
                                ));
                                aG();
                                WidgetUtils.addSeparator(this);
                                aG();

                                e(new Table() {
                                    {
                                        am().w(8);
                                        p(10);
                                        // Quality values are prefixed with L and stamina values
                                        // with nothing; both icons come from the iconsSmall atlas
                                        // by region name.
                                        addStatIcon("quality", Strings.QUALITY, "quality", "L");
                                        addStatIcon("stamina", Strings.STAMINA, "stamina", "");
                                        // Affinity rows use the affinity's tooltip as the shown
                                        // name and its symbol as the key that formatStat looks up.
                                        for (final Affinity affinity : Affinity.getDisplayOrder()) {
                                            addAffinityRow(affinity, affinity.getTooltip(), affinity.getSymbol());
                                        }
                                        // Runs after every row is added, so each index has a row
                                        // and a new-value label, and the first icons.size indexes
                                        // also have an icon.
                                        for (int i = 0; i < currentStats.size; i++) {
                                            // The sequence's 635 and -35 steps net 600, matching
                                            // the 600 taken off I() just before. The 635 step
                                            // lasts 0.05 * i + 0.3, so row 0 takes 0.3 and row 4
                                            // takes 0.5, staggering the rows.
                                            currentStats.b(i).i(currentStats.b(i).I() - 600);
                                            currentStats.b(i).a(Actions.b(
                                                Actions.a(1.0f),
                                                Actions.c(-600, 0),
                                                Actions.a(635f, 0, 0.05f * i + 0.3f, Interpolation.l),
                                                Actions.a(-35, 0, 0.2f + 0.01f * i, Interpolation.G)));

                                            final Label label = statsLabels.b(i);
                                            // The label already holds the after value, so it is
                                            // captured here before the scramble overwrites it.
                                            final String finalValue = label.getText(new StringBuffer()).toString();
                                            Actions.Sequence chain = new Actions.Sequence();
                                            for (int s = 0; s < 10; s++) {
                                                // Two lead-in actions are added only before the
                                                // first of the ten scramble steps.
                                                if (s == 0) {
                                                    chain.a(Actions.b(0.4f));
                                                    chain.a(Actions.a(1.0f));
                                                }
                                                // Each of the ten steps shows a random number
                                                // bounded by the final value's length. A
                                                // two-character value such as 45 gives 0 to 98, and
                                                // 120 gives 0 to 998. A new Random is created per
                                                // step.
                                                chain.a(Actions.a(0.09f, () -> label.setText(Integer.valueOf(new Random().nextInt(finalValue.length() < 3 ? 99 : 999)))));
                                            }

                                            Actions.Sequence chain2 = new Actions.Sequence();
                                            // chain is paired with a second sequence whose first
                                            // delay grows by 0.025 per row and whose 10 and -10
                                            // steps cancel out.
                                            chain2.a(Actions.a(chain, Actions.b(Actions.b(0.3f + (i * 0.025f)),
                                                    Actions.a(10, 0, 0.05f * i + 0.3f, Interpolation.G),
                                                    Actions.a(-10, 0, 0.2f + 0.01f * i, Interpolation.F))));
                                            // The last step restores the captured value, so the
                                            // label always ends on the after stat, whatever the
                                            // scramble showed.
                                            chain2.a(Actions.a(() -> label.setText(finalValue)));
                                            label.a(chain2);

                                            // icons holds only affinity icons, so this bound keeps
                                            // i inside it.
                                            if (i < icons.size) {
                                                icons.b(i).a(Actions.a(1.0f));
                                            }
                                        }
                                    }

                                    // Builds one comparison row. n is the shown name, p is the
                                    // stats key given to formatStat, and o is the text put before
                                    // both values. For example, the quality row shows L followed
                                    // by the before value, then L and the after value in gold.
                                    void addRow(Actor actor, final String n, String p, String o) {
                                        final Table row = new Table() {
                                            {
                                                e(new Table() {
                                                    {
                                                        e(actor);
                                                    }
                                                }).o(20);
                                                e(new Table() {
                                                    {
                                                        final Label stat = new Label(n, UiStyles.simpleLabelStyle(32, UiStyles.white));
                                                        stat.setFitting(NewFontRenderer.Fitting.FIT);
                                                        e(stat).c().t().o(10);
                                                    }
                                                }).B(140).d().t();
                                                e(new Table() {
                                                    {
                                                        e(new Label(o + formatStat(p, before), UiStyles.simpleLabelStyle(32, UiStyles.white))).c().t();
                                                    }
                                                }).k(45).f();
                                                e(new Table() {
                                                    {
                                                        e(new Label(">", UiStyles.simpleLabelStyle(32, UiStyles.gold)));
                                                    }
                                                }).B(35).z(10);
                                            }
                                        };
                                        // Only the stamina row passes 3 to n; every other row
                                        // passes 0.
                                        e(row).c().f().n(p.equals("stamina") ? 3f : 0);

                                        // Appended to statsLabels in the same call that appends
                                        // the row to currentStats, so both arrays share an index.
                                        final Label texted = new Label(o + formatStat(p, after), UiStyles.simpleLabelStyle(32, UiStyles.gold));
                                        texted.a(new Color(1, 1, 1, 0));
                                        statsLabels.a(texted);
                                        Group group = new Group();
                                        group.c(texted);
                                        e(group).k(28).f().m(15);
                                        aG();
                                        // The row and its new value both start transparent, and
                                        // the loop in the enclosing builder animates them in.
                                        row.a(new Color(1, 1, 1, 0));
                                        currentStats.a(row);
                                    }

                                    void addAffinityRow(Affinity n, final String p, String o) {
                                        // Only affinity icons are recorded in icons, and each
                                        // starts transparent until its action runs.
                                        Actor icon = AffinityIcons.createIcon(n, 32);
                                        icon.a(new Color(1, 1, 1, 0));
                                        icons.a(icon);
                                        addRow(icon, p, o, "");
                                    }

                                    void addStatIcon(String p, final String n, String o, String prefix) {
                                        // p is the atlas region name, so the iconsSmall atlas must
                                        // have been queued by load.
                                        final TextureRegionDrawable drawable = new TextureRegionDrawable(loadAsset(TextureAtlasAsset.class, "management/iconsSmall.atlas").f(p));
                                        addRow(new Image(drawable), n, o, prefix);
                                    }
                                });
                            }
                        }).c().w().g();
                        aG();
                        image.R();
                        close = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.CLOSE);
                        e(close).d().f().e(100);
                    }
                });
                e(bgStack).B(450).r(120f);

                // The sound is fetched from the asset manager, so load must have queued it; it
                // plays each time the content is built.
                App.getAudio().play(App.getAssetManager().get(Sound.class, "audio/zodiac/quality.ogg"));
            }
        });
    }

    /**
     * Affinity keys read from the nested affinities map when the stats have one, and every other
     * key reads from the top level; for example, stamina reads getMap().e("stamina"). An affinity
     * key falls back to the top level when the stats have no affinities section.
     */
    private String formatStat(String key, MonsterStats stats) {
        if (Affinity.isValidId(key) && stats.getMap().a("affinities")) {
            return String.valueOf(stats.getMap().g("affinities").e(key));
        }
        return String.valueOf(stats.getMap().e(key));
    }
}
