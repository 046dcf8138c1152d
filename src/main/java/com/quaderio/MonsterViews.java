/*
 * Static builders for monster UI: monster cards, mission headers, rarity stars, ability and
 * passive cards, level badges and titles. Most builders create anonymous Table subclasses whose
 * instance initializers do the layout using the builder's final parameters. Card data comes from
 * the PlayerMonster and from the BattlerRegistry fetched through GameContext by monster id. The
 * ability, passive row and passive tile builders return null for null input, so callers must
 * handle a missing actor.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.ActiveAbility;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widget.characters.AnimatedMonster;

public class MonsterViews {
    public static void addMonsterCard(PlayerMonster m, LayoutTable container) {
        // Uses the animated portrait built from the monster id.
        buildMonsterCard(m, container, monsterPortrait(m));
    }

    public static Table abilityCard(ActiveAbility a) {
        // Vertical, full-color ability view; returns null when the ability is null.
        return activeAbilityView(a, false, false);
    }

    /**
     * Layers the card into one StackTable in this order: background image, portrait, optional
     * event tag, bonus ribbon and bonus text, zodiac icon, optional rarity banner; the finished
     * stack is then passed to the container.
     */
    public static void buildMonsterCard(final PlayerMonster m, LayoutTable container, Actor portrait) {
        final StackTable t = new StackTable();
        t.e(new Image(Fonts.loadDrawable("ui/management/monsterBackground.png")));
        t.e(new Table() {
            {
                e(portrait);
                h(true);
            }
        });

        // The event block is built when the monster has a bonus or an event; one tooltip listener
        // is shared by the tag image and the bonus ribbon.
        if (m.getBonus() != null || m.hasEvent()) {
            final ClickListener tooltip = new ClickListener() {
                @Override
                public void a() {
                    // The bonus is read again at click time, so a click on the tag of a monster
                    // with an event but no bonus shows no popup.
                    final PlayerMonster.Bonus bonus = m.getBonus();
                    if (bonus != null) {
                        Popup popup = new Popup(new TooltipPopup(Strings.eventBonus, new MonsterPortrait(m.getId(), 150, 150), bonus.description));
                        GameContext.getStageManager().show(null, popup, new FadeInTransition()).commit();
                    }
                }
            };
            t.e(new Table() {
                {
                    a(Touchable.childrenOnly);
                    Image image = new Image(Fonts.loadDrawable(m.getEventType().getTagLocation()), Scaling.none);
                    image.b(tooltip);
                    e(image).c().w().t();
                }
            });
            // The ribbon and bonus text appear only with a bonus; an event alone gives just the
            // tag image.
            if (m.getBonus() != null) {
                t.e(new Table() {
                    {
                        a(Touchable.enabled);
                        e(new Image(Fonts.loadDrawable("ui/management/eventBonus.png"), Scaling.stretch)).c().a().g();
                        b(tooltip);
                    }
                });
                t.e(new Table() {
                    {
                        a(Touchable.disabled);
                        e(new com.quaderio.font.Label(m.getBonus().text, Fonts.LabelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.FIT)).c().a().m(8).o(40).B(150);
                    }
                });
            }
        }
        t.e(new Table() {
            {
                a(Touchable.disabled);
                // The icon path is built from the zodiac icon key, so a key "leo" gives
                // ui/management/leo.png.
                e(new TextureImage("ui/management/" + m.getZodiac().getIconKey() + ".png", Scaling.none)).v(120).c().a().u();
            }
        });

        BattlerRegistry battlerService = GameContext.getManager(BattlerRegistry.class);
        // Rarity comes from the battler definition for this monster's id, not from the
        // PlayerMonster.
        final RankInfo rarity = battlerService.getBattler(m.getId()).getStats();
        if (rarity.showsBanner()) {
            t.e(new Table() {
                {
                    a(Touchable.disabled);
                    // The value of t.H() at the time this block runs is passed as the banner's
                    // width argument.
                    e(new RarityBanner(rarity, 34, t.H())).c().t().w();
                }
            });
        }

        container.e(t);
    }

    /**
     * Builds a mission header: a table with the battler's name and its rarity stars, followed by
     * an affinity icon for the battler's element.
     */
    public static void addMissionSection(String battlerId, LayoutTable container) {
        BattlerRegistry battlerService = GameContext.getManager(BattlerRegistry.class);
        final BattlerDefinition bd = battlerService.getBattler(battlerId);
        Table sub = new Table();
        com.quaderio.font.Label label = new com.quaderio.font.Label(bd.getName(), new LabelStyle(Fonts.skin, "mediumBold", "gray149"));
        sub.e(label).a(8).d().f();
        label.setFitting(NewFontRenderer.Fitting.FIT);
        sub.aG();
        addRarityStars(sub, bd.getStats());
        container.e(sub).c().t().i(Value.b(0.8f)).z(5);
        container.ae().c().f();
        container.e(new AffinityIcon(bd.getElement(), Fonts.skin)).a(16).c();
    }

    public static Actor monsterPortrait(PlayerMonster m) {
        return animatedMonster(m.getId());
    }

    /**
     * The id is passed straight to AnimatedMonster at 200 by 200.
     */
    public static Actor animatedMonster(String m) {
        return new Table() {
            {
                a(Fonts.tint(Fonts.white, new Color(0.0f, 0.0f)));
                e(new AnimatedMonster(m, 200, 200)).v(200);
            }
        };
    }

    /**
     * Adds one star per getStarCount(); all stars share one color, yellow when hasGoldStars() is
     * true and gray otherwise. A count of zero or less adds an empty row.
     */
    public static void addRarityStars(LayoutTable container, RankInfo stats) {
        final Table t = new Table();
        t.p(5);
        for (int i = 0; i < stats.getStarCount(); i++) {
            TextureImage img = new TextureImage("ui/common/star.png", Scaling.fit);
            img.a(stats.hasGoldStars() ? Fonts.Colors.yellowColor : Fonts.Colors.gray216Color);
            t.e(img).v(25).w(5);
        }
        container.e(t).c().t();
        container.aG();
    }

    /**
     * Returns null for null stats; otherwise a StackTable holding the passive's icon, loaded from
     * stats.icon plus ".png".
     */
    public static Actor passiveIconTile(final PassiveAbilityStats stats) {
        if (stats == null) {
            return null;
        }
        StackTable stackTable = new StackTable();
        stackTable.h(75);
        stackTable.b(75);
        stackTable.e(new Table() {
            {
                e(new TextureImage(Assets.UiPaths.PassivePaths.passivePath(stats.icon + ".png"))).v(50);
            }
        });
        return stackTable;
    }

    /**
     * The level is zero-padded to two digits, so 7 shows as 07 and 123 stays 123.
     */
    public static Table levelBadge(final int level) {
        return new Table() {
            {
                e(new Table() {
                    {
                        e(new com.quaderio.font.Label(String.format("%02d", level), Fonts.LabelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.FIT)).n(-8).o(-8);
                        a(Fonts.tint(Fonts.hardRoundedCell, Fonts.Colors.purpleColor));
                    }
                }).b(26, 19).r(-2);
            }
        };
    }

    /**
     * Only a monster that is both hatch-ready and hatched gets a suffix: the maxLevel string in
     * pink at or above max level, otherwise L plus the two-digit level in blue, so level 5 gives
     * "Name [blue]L05[/]". Any other monster gets its bare name.
     */
    public static String monsterTitle(PlayerMonster m) {
        if (m.isHatchReady() && m.isHatched()) {
            if (m.getLevel() >= m.getMaxLevel()) {
                return String.format("%s [pink]" + Strings.maxLevel + "[/]", m.getName());
            } else {
                return String.format("%s [blue]L%02d[/]", m.getName(), m.getLevel());
            }
        } else {
            return m.getName();
        }
    }

    /**
     * Returns null for a null ability. The icon path is actives/<abilityKey>.vec under the UI
     * path, and desaturated picks DesaturatedImage over VecImage. The horizontal branch picks a
     * gray or blue name label by desaturated and passes Touchable.enabled; the vertical branch
     * always uses the gray label and Touchable.disabled.
     */
    private static Table activeAbilityView(final ActiveAbility ability, final boolean horizontal, final boolean desaturated) {
        if (ability == null) {
            return null;
        }

        return new PressableImageButton() {
            {
                // pressTarget holds the icon stack in both branches.
                this.pressTarget = new StackTable();

                if (desaturated) {
                    DesaturatedImage activeImage = new DesaturatedImage(Assets.UiPaths.uiPath("actives/" + ability.abilityKey() + ".vec"), 100, 100);
                    pressTarget.e(activeImage);
                } else {
                    VecImage activeImage = new VecImage(Assets.UiPaths.uiPath("actives/" + ability.abilityKey() + ".vec"), 100, 100);
                    pressTarget.e(activeImage);
                }

                if (horizontal) {
                    e(pressTarget);
                    com.quaderio.font.Label label = new com.quaderio.font.Label(ability.name, desaturated ? Fonts.LabelStyles.mediumBoldGrayLabel : Fonts.LabelStyles.mediumBoldBlueLabel);
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    label.setLayoutScale(1.2f);
                    e(label).n(10).B(150).t();
                    a(Touchable.enabled);
                } else {
                    e(pressTarget).t().o(20).B(100);
                    e(new com.quaderio.font.Label(ability.name, Fonts.LabelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT)).c().t().w().r(20).o(20).h(170);
                    a(Touchable.disabled);
                }
            }
        };
    }

    /**
     * With activeIcon the icon is a plain TextureImage; otherwise it is a LuminosityImage drawn
     * through the luminosity shader.
     */
    private static StackTable passiveIconImage(PassiveAbilityStats stats, @SuppressWarnings("unused") PlayerMonster m, Scaling scale, boolean activeIcon) {
        StackTable stackTable = new StackTable();
        stackTable.e(activeIcon ? new TextureImage(Assets.UiPaths.PassivePaths.passivePath(stats.icon + ".png"), scale) : new LuminosityImage(Assets.UiPaths.PassivePaths.passivePath(stats.icon + ".png"), scale));
        return stackTable;
    }

    /**
     * Builds the same icon path as passiveIconImage, always as a plain TextureImage inside an
     * inner table.
     */
    public static StackTable passiveIcon(final PassiveAbilityStats stats, @SuppressWarnings("unused") PlayerMonster m, @SuppressWarnings("unused") Scaling scale, boolean activeIcon) {
        StackTable stackTable = new StackTable();
        stackTable.e(new Table() {
            {
                this.e(new TextureImage(Assets.UiPaths.PassivePaths.passivePath(stats.icon + ".png"))).h(Value.a(0.65f));
            }
        });

        return stackTable;
    }

    /**
     * Vertical, non-desaturated passive row.
     */
    public static Table passiveCard(PassiveAbilityStats p, PlayerMonster m, @SuppressWarnings("unused") Skin skin) {
        return passiveRow(p, m, false, false);
    }

    /**
     * Returns null for null stats. Both branches read monster.getPassive(), so the monster must
     * have a passive here. The level text is the maxLevel string once level reaches maxLevel, else
     * "LV n": level 3 of 5 gives LV 3, level 5 of 5 gives the max string.
     */
    private static Table passiveRow(final PassiveAbilityStats stats, final PlayerMonster monster, final boolean horizontal, final boolean desaturated) {
        if (stats == null) {
            return null;
        }
        return new PressableImageButton() {
            {
                if (horizontal) {
                    // A non-desaturated row uses the plain icon; a desaturated row uses the
                    // luminosity-shaded icon.
                    pressTarget = passiveIconImage(stats, monster, Scaling.none, !desaturated);
                    e(pressTarget).v(100);

                    this.e(new Table() {
                        {
                            // When hasPlusBonus is true the name is blue and the level orange;
                            // otherwise both are gray.
                            final LabelStyle nameStyle = !hasPlusBonus(stats, monster) ? Fonts.LabelStyles.mediumBoldGrayLabel : Fonts.LabelStyles.mediumBoldBlueLabel;
                            final LabelStyle levelStyle = !hasPlusBonus(stats, monster) ? Fonts.LabelStyles.mediumBoldGrayLabel : Fonts.LabelStyles.mediumBoldOrangeLabel;

                            this.e(new Table() {
                                {
                                    final com.quaderio.font.Label nameLabel = new com.quaderio.font.Label(stats.name, nameStyle);
                                    nameLabel.setFitting(NewFontRenderer.Fitting.FIT);
                                    e(nameLabel).h(140).n(5);
                                }
                            });

                            aG();
                            String levelText = monster.getPassive().level >= monster.getPassive().maxLevel ? Strings.maxLevel : String.format("LV %d", monster.getPassive().level);
                            final com.quaderio.font.Label level = new com.quaderio.font.Label(levelText, levelStyle, NewFontRenderer.Fitting.FIT);
                            this.e(level).h(140).n(5);
                        }
                    }).n(10);
                    a(Touchable.enabled);
                }
                else {
                    pressTarget = passiveIcon(stats, monster, Scaling.none, true);
                    e(pressTarget).v(100).t().o(20);

                    e(new Table() {
                        {
                            e(new com.quaderio.font.Label(stats.name, Fonts.LabelStyles.mediumBoldGrayLabel, NewFontRenderer.Fitting.FIT)).t().h(130).w(10);
                            aG();
                            String levelText = monster.getPassive().level >= monster.getPassive().maxLevel ? Strings.maxLevel : String.format("LV %d", monster.getPassive().level);
                            e(new com.quaderio.font.Label(levelText, Fonts.LabelStyles.mediumBoldOrangeLabel)).B(120).n(5);
                        }
                    }).c().t().w().r(20).o(20);
                    a(Touchable.disabled);
                }
            }
        };
    }

    /*
     * Whether the passive shows its plus effect. Battlers with the "commonplus" flag and monsters that are in no team always do;
     * otherwise only a monster that has a passive does.
     */
    private static boolean hasPlusBonus(final PassiveAbilityStats p, final PlayerMonster m) {
        // Trace: a battler with the flag sets hasPlusBonus true, skips the team check, so isInTeam
        // is true and the result is true. Without the flag, a monster in no team gives isInAnyTeam
        // false and isInTeam true, so the result is true; a monster in some team returns whether
        // getPassive() is non-null.
        final BattlerRegistry battlerService = GameContext.getManager(BattlerRegistry.class);
        final RankInfo rarity = battlerService.getBattler(m.getId()).getStats();

        boolean hasPlusBonus = rarity.hasFlag("commonplus");
        // Because of the short-circuit &&, the team lookup is skipped for flagged battlers.
        final boolean isInAnyTeam = !hasPlusBonus && MonsterTeamUtils.isInAnyTeam(m);
        final boolean isInTeam = (!isInAnyTeam || hasPlusBonus);
         
        if (isInTeam) {
            hasPlusBonus = true;
        } else {
            hasPlusBonus = m.getPassive() == null ? false : true;
        }

        return hasPlusBonus;
    }

    /**
     * <p>
     * Draws the texture through the luminosity shader.
     * </p>
     */
    static class LuminosityImage extends TextureImage {
        private Shader shader;

        public LuminosityImage(String texturePath, Scaling scaling) {
            super(texturePath, scaling);
        }

        @Override
        public void a(Batch batch, float parentAlpha) {
            // The shader is fetched once by the luminosity path and cached. Each draw sets it,
            // draws the texture, calls batch.g() and sets a null shader so later draws do not
            // inherit it.
            if (shader == null) {
                shader = App.getAssetManager().get(Shader.class, Assets.VirtualWorldPaths.EnginePaths.ShaderPaths.shaderPath("luminosity"));
            }

            batch.a(shader);
            super.a(batch, parentAlpha);
            batch.g();
            batch.a((Shader) null);
        }
    }
}
