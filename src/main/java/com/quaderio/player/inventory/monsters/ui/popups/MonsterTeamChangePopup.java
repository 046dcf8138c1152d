/*
 * Announces that a monster was newly obtained or upgraded and shows, per element, which team
 * member it replaces. The constructor copies the element-to-diff map. queueAssets loads the
 * atlases and the sound that initContent and create later read back by the same paths. initContent
 * stacks the animated monster over a glow, a title and subtitle chosen by the trigger, a message,
 * and one row per element pairing the replaced monster's cell with its affinity diff. It then adds
 * an OK button below the panel. create plays the power-up sound, and OK disables itself and closes
 * the screen.
 */
package com.quaderio.player.inventory.monsters.ui.popups;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.Widget;
import com.quaderio.App;
import com.quaderio.AtlasLoaders;
import com.quaderio.BattlerDefinition;
import com.quaderio.Preconditions;
import com.quaderio.Element;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.ListDiff;
import com.quaderio.MonsterAffinityRow;
import com.quaderio.MonsterCell;
import com.quaderio.MonsterImages;
import com.quaderio.BattlerRegistry;
import com.quaderio.SkinAssets;
import com.quaderio.SoundLoader;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.UiStyles;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ui.widget.characters.AnimatedMonster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class MonsterTeamChangePopup extends StageScreen {
    private final MonsterTeamChangePopupManager.Trigger trigger;
    private final Monster monster;
    private final Map<Element, ListDiff<Monster>> changes;
    private TextButton actionButton;

    public MonsterTeamChangePopup(MonsterTeamChangePopupManager.Trigger trigger, Monster monster, Map<Element, ListDiff<Monster>> changes) {
        this.trigger = Preconditions.notNull(trigger);
        this.monster = Preconditions.notNull(monster);
        // The map is copied so later changes to the caller's map do not change what is shown; the
        // ListDiff values themselves are shared, not copied.
        this.changes = new HashMap<>(changes);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        // The paths queued here must match the paths fetched in initContent and create, which read
        // these assets from the asset manager without loading them.
        super.queueAssets(bundle);
        bundle.add(TextureAtlasAsset.class, "rarity.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(TextureAtlasAsset.class, "management/inventory.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Sound.class, "audio/ui/monster_power_up.ogg", new SoundLoader.SoundParams());
        MonsterCell.loadAssets(bundle);
        MonsterAffinityRow.preload(bundle);
    }

    @Override
    public Task getBackHandler() {
        // Back only closes the screen; this popup takes no actions to dispatch.
        return () -> close();
    }

    @Override
    public void initContent() {
        contentTable.add(new LayoutTable() {{
            setTouchable(Touchable.enabled);
            setBackground(SkinAssets.tint(SkinAssets.white, Style.BLACK));

            Widget monsterHolder = new Widget();

            Actor glow = new ImageWidget(App.getAssetManager().get(TextureAtlasAsset.class, "management/inventory.atlas").findRegion("monsterGlow"));
            glow.c(-4, -118);
            monsterHolder.addActor(glow);

            AnimatedMonster monsterAnimation = new AnimatedMonster(monster.getName(), 200, 200);
            // The x position 474/2 = 237 is half of the 474 panel width used below, which places
            // the animation at the panel's centre line.
            monsterAnimation.c(474.0F / 2.0F, 50);
            monsterHolder.addActor(monsterAnimation);
            add(monsterHolder).d().f().e(127);

            row();

            add(new LayoutTable() {{
                // Only NEW_MONSTER and UPGRADED add a title; any other trigger value leaves this
                // table empty.
                switch (trigger) {
                    case NEW_MONSTER:
                        add(new Label(Strings.newMonsterTitle(Strings.monsterName(monster.getName())).toUpperCase(), UiStyles.labelStyleAlt(32, UiStyles.white)));
                        break;
                    case UPGRADED:
                        add(new Label(Strings.monsterUpgraded.toUpperCase(), UiStyles.labelStyleAlt(32, UiStyles.white)));
                        break;
                }
            }});

            row();

            add(new LayoutTable() {{
                switch (trigger) {
                    case NEW_MONSTER:
                        add(new Label(monster.getDescriptor().getName(), UiStyles.labelStyleAlt(24, UiStyles.white))).o(8);
                        // One star image is added after the descriptor name per star; for example,
                        // getStars() of 3 adds three stars.
                        for (int i = 0; i < monster.getDescriptor().getStars(); i++) {
                            add(new ImageWidget(App.getAssetManager().get(TextureAtlasAsset.class, "rarity.atlas").findRegion("star"))).l(-2).o(-1);
                        }
                        break;
                    case UPGRADED:
                        add(new Label(Strings.monsterName(monster.getName()), UiStyles.labelStyleAlt(24, UiStyles.white)));
                        break;
                }
            }}).r(4);

            row();
            add(new LayoutTable() {{
                // The message is formatted with the monster's localized name and capped at two
                // wrapped lines.
                Label label = new Label(String.format(Strings.teamChangeMessage, Strings.monsterName(monster.getName())), UiStyles.simpleLabelStyle(27, UiStyles.lightGrey), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP);
                label.setLineLimit(2);
                add(label).c().f();
            }}).d().g().c(Value.b(0.85f)).r(8);

            row();

            add(new LayoutTable() {{
                List<Element> elements = new ArrayList<>(changes.keySet());
                // Subtracting e1 from e2 sorts elements by descending getSortOrder, the same
                // ordering used by the removal warning popup.
                Collections.sort(elements, (e1, e2) -> e2.getSortOrder() - e1.getSortOrder());
                for (Element e : elements) {
                    final ListDiff<Monster> diff = changes.get(e);
                    // Each change must swap exactly one monster out for the shown monster
                    List<Monster> removed = diff.getRemoved();
                    if (removed.size() != 1) {
                        throw new IllegalStateException();
                    }
                    final Monster removedMonster = removed.get(0);
                    // List.equals requires the added list to be exactly the one-element list
                    // [monster], so an extra or different added monster aborts building the
                    // content.
                    if (!diff.getAdded().equals(Arrays.asList(new Monster[]{monster}))) {
                        throw new IllegalStateException();
                    }

                    add(new LayoutTable() {{
                        // The battler lookup uses the removed monster's name, because the cell in
                        // this row shows the monster being replaced, not the new one.
                        BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(removedMonster.getName());
                        MonsterImages stats = battler.getStats();
                        Affinity affinity = Affinity.resolve(battler.getElement());

                        MonsterCell cell = new MonsterCell();
                        // The small 43-size cell shows a remove mark and hides its base, leader
                        // flag and completed marker, so it reads as the monster leaving the team.
                        cell.setSize(43)
                                .setMonster(removedMonster)
                                .setRarity(stats)
                                .setAffinityIcon(affinity, false)
                                .showRemoveX()
                                .hideBase()
                                .hideLeaderFlag()
                                .hideCompleted();
                        add(cell.build()).o(12);

                        add(new MonsterAffinityRow(e, diff)).c().f();
                    }}).d().f().m(7).x().v();
                }
            }}).c().g().w().r(11).n(28).o(35).v();

            addSpacer().e(30).v();
        }}).B(474.0F).m(-30).v();

        // The OK button is added to contentTable outside the panel, with the same 474 width as the
        // panel.
        actionButton = new TextButton(Strings.ok, Style.Buttons.createGrayButton(false));
        actionButton.a((Actor.a) () -> closeAfterAction());
        actionButton.e(474.0F, 98);
        actionButton.c(-14, -548);

        contentTable.add(actionButton).d().g().B(474.0F);
    }

    @Override
    public void create() {
        super.create();
        // The sound is played after super.create and is fetched from the asset manager, so it
        // depends on queueAssets having loaded it.
        App.getManager(Audio.class).playSound(App.getAssetManager().get(Sound.class, "audio/ui/monster_power_up.ogg"));
    }

    private void closeAfterAction() {
        // Disabling touch before closing stops repeated taps from running closeAfterAction again
        // while the close is in progress.
        actionButton.setTouchable(Touchable.disabled);
        close();
    }

}
