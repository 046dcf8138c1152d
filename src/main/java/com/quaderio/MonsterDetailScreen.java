/*
 * Renders the detail layout for one player monster. It has a header with the name, close button
 * and leader flag; an animated dancer with an equipment column and an event-tag overlay; an
 * ability row; a stats panel; and a row of action buttons. load queues the textures and atlases
 * the layout draws. setRestoreMode and setPlayerMonster must be called before buildContent,
 * because content reads the battler map and playerMonster. Each refresh method clears its own
 * sub-table and rebuilds it, and onShow repeats these, rebuilding the dancer only when the monster
 * id has changed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widget.characters.AnimatedMonster;

/** The screen for the dance details. */
public class MonsterDetailScreen extends BaseLayout implements DanceView {
    /**
     * Stays null until setPlayerMonster; buildButtons checks for this, but the refresh methods
     * dereference it directly.
     */
    private PlayerMonster playerMonster;
    public Button leader;
    public SpendButton sell;
    public Button powerUp;
    public Button restore;
    Button close;
    private LayoutTable activePassiveTable;
    LayoutTable statsTable;
    LayoutTable buttons;
    LayoutTable dancer;
    private LayoutTable dancerInternalTable;
    private LayoutTable equipTable;
    private LayoutTable eventIconTable;
    private Actor cheat;
    TextButton salvage;
    /**
     * Id of the dancer last built by refreshDancer; onShow compares against it to skip rebuilding
     * an unchanged animation.
     */
    private String lastId;
    /**
     * Chooses between the restore-only button row and the normal power-up/sell/salvage row. It
     * also disables the leader flag and puts equipment into restore mode.
     */
    private boolean isRestore;
    /**
     * Derived once from the player monster, with string keys such as "name" and "id" read by the
     * layout code.
     */
    private MonsterDataMap battler;

    /**
     * Static so other code can queue the same ability icons without building this screen. The hash
     * divider texture is queued alongside them.
     */
    public static void registerActiveIcons(AssetBundle bundle) {
        bundle.add(Texture.class, "game/actives/icons/boost1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/boost2.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/boost3.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/boost4.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/boostp1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/charged.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/energized.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/flowp1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/harmonyp1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/hypep1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/lane1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/lane2.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/melodyp1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/potent.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/rhythmp1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/score1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/score2.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/score3.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/score4.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/shield1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/stamina1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/staminap1.png", new TextureLoader());
        bundle.add(Texture.class, "game/actives/icons/voltagep1.png", new TextureLoader());

        bundle.add(Texture.class, "ui/common/hashDivider.png", new TextureLoader());
    }

    @Override
    public void load(AssetBundle bundle) {
        // The superclass assets are queued first, then every icon, atlas and texture this layout
        // draws. Paths such as ui/profile/star.png are later looked up in refreshDancer.
        super.load(bundle);
        registerActiveIcons(bundle);
        PlayerMonster.EventType.loadTagTextures(bundle);
        AffinityIcons.registerAssets(bundle);
        bundle.add(TextureAtlasAsset.class, "management/iconsSmall.atlas", new AtlasLoaders.AtlasLoader());

        bundle.add(Texture.class, "ui/management/skillBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/management/zodiacUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/management/fuseQuality.png", new TextureLoader());

        bundle.add(Texture.class, "ui/management/flag.png", new TextureLoader());
        bundle.add(Texture.class, "ui/management/flagOutline.png", new TextureLoader());
        bundle.add(Texture.class, "ui/profile/star.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/flow.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/harmony.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/hype.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/melody.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/rhythm.png", new TextureLoader());
        bundle.add(Texture.class, "ui/affinity/round/voltage.png", new TextureLoader());

        bundle.add(Texture.class, "ui/common/textEdit.png", new TextureLoader());
    }

    public Actor getCloseButton() {
        return close;
    }

    @Override
    public void setPlayerMonster(PlayerMonster playerMonster) {
        // The battler map is one-shot: a second call throws instead of replacing the monster, so
        // one screen shows one monster for its lifetime.
        if (battler != null) {
            throw new IllegalStateException("BattlerInstance cannot be changed");
        }
        // notNull rejects a null monster before the battler map is built from it.
        battler = AffinityMonsterDataMap.fromMonster(Preconditions.notNull(playerMonster));
        this.playerMonster = playerMonster;
    }

    @Override
    public void setLeaderChecked(boolean checked) {
        leader.e(checked);
    }

    @Override
    public void setRestoreMode(boolean isRestore) {
        this.isRestore = isRestore;
    }

    @Override
    public void refresh() {
        // The ability row is rebuilt only when at least one ability exists. A missing ability
        // becomes an empty table, so both cards keep their positions.
        if (playerMonster.getActive() != null || playerMonster.getPassive() != null) {
            activePassiveTable.clearCells();
            if (playerMonster.getActive() != null || playerMonster.getPassive() != null) {
                activePassiveTable.add(new LayoutTable() {
                    {
                        UiStyles.tintBackground(this, UiStyles.darkPlum);
                        defaults().uniformY().expandX().top();
                        {
                            add(playerMonster.getActive() != null ? MonsterViews.abilityCard(playerMonster.getActive()) : new LayoutTable()).space(2);
                            // The negative left padding pulls the passive card 18 pixels toward
                            // the active card. uniformY keeps both cards the same height inside
                            // the fixed 83-pixel row.
                            add(playerMonster.getPassive() != null ? MonsterViews.passiveCard(playerMonster.getPassive(), playerMonster, null) : new LayoutTable()).space(2).padLeft(-18);
                        }
                    }
                }).expandX().fillX().height(83).row();

                WidgetUtils.addGradientDividerDefault(activePassiveTable).height(2).row();
            }
        }

        // The stats panel is recreated on every refresh so that equipment changes, which call back
        // into refresh, show up at once.
        statsTable.clearCells();
        statsTable.add(new MonsterStatsPanel(playerMonster, new MonsterStatsPanel.Options()).getTable()).expand().fill().padBottom(10);
        UiStyles.tintBackground(statsTable, UiStyles.darkPlum);
    }

    @Override
    public void buildContent(LayoutTable header, LayoutTable content) {

        final SpendButton.SpendButtonConfig config;

        // The buttons are created before buildButtons runs, because that method only places these
        // instances.
        powerUp = new TextButton(Strings.powerUp, Style.Buttons.createGrayButton(null, false, true));
        // The sell button starts at amount 0; buildButtons sets the real sell price once a player
        // monster is known.
        config = new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.sell, 0);
        config.style = Style.Buttons.createGrayButton(null, false, true);
        sell = new AnimatedSpendButton(config);
        salvage = new TextButton(Strings.salvage, Style.Buttons.createGrayButton(null, false, true));
        restore = new TextButton(Strings.restore, Style.Buttons.createGrayButton(null, false, false));
        // buildLeaderCheck runs while the header arguments are evaluated, which assigns leader
        // before the restore check below uses it.
        WidgetUtils.addTitleText(header, (String) battler.get("name"), close = createDefaultCloseButton(), buildLeaderCheck());
        if (isRestore) {
            // In restore mode the leader flag receives false here.
            leader.a(false);
        }
        WidgetUtils.addGradientDividerDefault(content);
        UiStyles.tintBackground(content, Color.TRANSPARENT);
        content.setClip(true);

        // The dancer row takes the leftover height, and the stats row is bounded to 150–215
        // pixels, so the dancer area is what shrinks on small screens.
        content.add(dancer = buildDancer()).expand().fill().row();
        content.add(activePassiveTable = new LayoutTable()).expandX().fillX().row();
        content.add(new LayoutTable() {
            {
                UiStyles.tintBackground(this, Color.TRANSPARENT);
                defaults().expandY().fill();
                LayoutTable statsTable = new LayoutTable();
                // The local variable shadows the field, so the field has to be assigned through
                // the outer instance.
                MonsterDetailScreen.this.statsTable = statsTable;
                add(statsTable).expand().fill();
            }
        }).expandX().fill().minHeight(150).maxHeight(215);
        content.row();
        content.add(buttons = buildButtons()).expandX().fill().height(98);
        content.row();
        // Must come after the tables above exist: refresh fills activePassiveTable and statsTable,
        // and refreshEquips and refreshDancer fill the sub-tables created by buildDancer.
        refresh();
        refreshEquips();
        refreshDancer();
        refreshEventIcons();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The button row is rebuilt on every show so that the salvage button, sell price and
        // restore state match the monster's current data.
        buttons.clearCells();
        buttons.add(buildButtons()).expandX().fill().height(98);
        refresh();
        refreshEquips();
        // Rebuilding the animation is skipped when the id equals lastId, so returning from another
        // screen keeps the running dancer.
        if (!battler.get("id").equals(lastId)) {
            refreshDancer();
        }
    }

    private LayoutTable buildButtons() {
        return new LayoutTable() {{
            // Outside restore mode, three equal-width buttons are shown. A padding of −1 on the
            // right makes neighbouring buttons overlap by one pixel.
            if (!isRestore) {
                defaults().expand().fill().uniformX();
                add(powerUp).padRight(-1);
                add(sell).padRight(-1);
                if (playerMonster != null) {
                    // Salvage is offered only when the monster has salvage data; sell price and
                    // button are skipped entirely while playerMonster is null.
                    if (playerMonster.getSalvage() != null) {
                        add(salvage);
                    }
                    sell.setAmount(playerMonster.getSellPrice());
                }
            } else {
                add(restore).expand().fill();
                // The argument is true when no PlayerMonster is hatch-ready, that is, when the
                // count is zero or below.
                restore.f(InventoryFactory.countMatching(PlayerMonster.class, PlayerMonster::isHatchReady) <= 0);
            }

        }};
    }

    private LayoutTable buildDancer() {
        return new LayoutTable() {
            {
                // The event icon table is added to the stack after the dancer and equipment row,
                // so it is layered over them.
                final Stack dancerStack = new Stack();
                dancerStack.add(new LayoutTable() {
                    {
                        add(dancerInternalTable = new LayoutTable()).expandX().fillX();
                        // Equipment sits to the right of the dancer, with 35 pixels of right
                        // padding.
                        add(equipTable = new LayoutTable()).padRight(35);
                    }
                });
                dancerStack.add(eventIconTable = new LayoutTable());
                add(dancerStack).expand().fill();
            }
        };
    }

    private LayoutTable buildLeaderCheck() {
        return new LayoutTable() {
            {
                // The extra label is added only when the debug menu is enabled.
                if (App.getConfig().isDebugMenuEnabled()) {
                    add(cheat = new Label("\ud83d\udcaa", Style.createBoldLabelStyle(84, Style.WHITE))).padRight(30);
                }
                // The checkbox has empty text; only its flag style is drawn.
                add(leader = new CheckBox("", UiStyles.flagCheckStyle()));
            }
        };
    }

    private void refreshDancer() {
        dancerInternalTable.clearCells();
        // The animation is keyed by the battler map id at 280×280, while the title and stars below
        // come from the registry entry for playerMonster's id.
        dancerInternalTable.add(new AnimatedMonster((String) battler.get("id"), 280, 280)).row();
        final BattlerRegistry battlerRegistry = App.getManager(BattlerRegistry.class);
        final MonsterImages info = battlerRegistry.getBattler(playerMonster.getId()).getStats();
        dancerInternalTable.add(new LayoutTable() {
            {
                add(new Label(info.getTitle(), UiStyles.labelStyleAlt(24, UiStyles.white)));
                // The 12-pixel spacer appears only when there are stars. For example, a star count
                // of 3 gives the title, a 12-pixel gap and three 20-pixel star images.
                if (info.getStarCount() > 0) {
                    addEmptyCell().width(12);
                    for (int i = 0; i < info.getStarCount(); i++) {
                        add(new ImageWidget(SkinAssets.loadDrawable("ui/profile/star.png"), Scaling.none)).width(20);
                    }
                }
            }
        }).padBottom(29);
        // Recorded so that onShow can tell whether the shown monster changed.
        lastId = (String) battler.get("id");
    }

    private void refreshStatsNow() {
        refresh();
    }

    private void refreshEquips() {
        equipTable.clearCells();
        // An equipment change calls back into refresh, which rebuilds the ability row and stats
        // panel.
        final EquipTable equips = new EquipTable(App.getInstance(), playerMonster, battler, () -> {
            refreshStatsNow();
        });
        // The equipment view is added only when the monster has at least one equipment slot.
        if (playerMonster.getEquipmentSlots().size > 0) {
            equipTable.add(equips.createView(screen)).expand().fill();
        }
        // Restore mode is applied to the EquipTable after its view has been created.
        if (isRestore) {
            equips.setRestoreMode(true);
        }
    }

    private void refreshEventIcons() {
        eventIconTable.clearCells();
        // The tag icon is pinned to the top-right of the dancer stack, 20 pixels down, and only
        // for monsters that have an event.
        if (playerMonster.hasEvent()) {
            eventIconTable.add(new ImageWidget(SkinAssets.loadDrawable(playerMonster.getEventType().getTagLocation()))).expand().right().top().padTop(20);
        }
    }
}
