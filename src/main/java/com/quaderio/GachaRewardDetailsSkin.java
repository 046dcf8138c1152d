/*
 * Fills the inherited gacha reward details layout config in its constructor with flags, numbers,
 * label styles and lambdas that the layout calls back to build stamp, machine, share, rarity and
 * spinner widgets. The overridden methods create the free, paid and reset buttons, parse featured
 * monster maps and register the textures and atlases this skin draws from with an asset bundle.
 * Rarity comes from the battler registry for "monster" rewards and from an item's "rarity" field
 * for everything else. GachaStampActor is the widget stampBuilder makes for each stamp: a green
 * stamp image beside its rounded value and label.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.DancerRarity;
import com.quaderio.dance.app.ItemRarity;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.DanceFeaturedMonster;
import com.quaderio.gacha.details.FeaturedMonster;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.gacha.ui.GachaStamp;
import com.quaderio.gen.Strings;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.vw.api.Reward;

/**
 * Config data layout for {@code GachaRewardDetailsLayout}
 */
public class GachaRewardDetailsSkin extends GachaRewardDetailsLayout.LayoutConfig {
    /**
     * Every setting is assigned here, so each instance is configured the same way; fields not
     * assigned keep whatever LayoutConfig gives them.
     */
    public GachaRewardDetailsSkin() {
        this.showBonus = false;
        // The layout calls this with the reward table and a stamp; the chained calls and the four
        // trailing numbers are fixed, with no branching on the reward.
        this.stampLayout = (rewardTable, reward) -> rewardTable.e(reward)
                .c()
                .h()
                .t()
                .w()
                .a(-90, 0, 0, -30);
        // Each call builds a new table through an instance initializer, so no table is shared
        // between stamps; Touchable.disabled and Scaling.fillX are applied to it and to cb.
        this.stampFactory = (cb, fb) -> new LayoutTable() {
            {
                h(true);
                a(Touchable.disabled);
                cb.a(Scaling.fillX);
                cb.b(4);
                e(cb).c().h().B(768);
            }
        };
        // iconCell may be null; the table is then built with only the settings before and after
        // the null check and holds no icon.
        this.machineFactory = iconCell -> new LayoutTable() {
            {
                h(true);
                a(Touchable.disabled);

                if (iconCell != null) {
                    iconCell.a(Scaling.fillX);
                    iconCell.b(4);
                    e(iconCell).m(250);
                }

                b(true);
            }
        };
        // One GachaStampActor per stamp, built from that stamp's data.
        this.stampBuilder = stamp -> new GachaStampActor(stamp);
        this.offset = 5;
        this.showTitle = false;
        this.spacing = 0;
        this.showCloseIcon = false;
        this.bonusOffset = -10;
        this.extraFooter = null;
        this.background = Color.TRANSPARENT;
        this.footerBuilder = WidgetUtils::addGradientDividerDefault;

        this.headerColor = UiStyles.headerColor;
        this.centerContent = true;
        this.padding = 0;

        // The share widget is created from both the reward and the ViralShare handle and placed in
        // the table the layout passes in.
        this.shareFactory = (LayoutTable table, Reward reward, ViralShare viralShare) -> table.e(RewardWidgets.create(reward, viralShare))
                .c()
                .f();

        this.headerText = "";
        this.titleStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        this.buttonStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        // Resolves a rarity through one of three branches and draws stars only when one is found.
        this.rewardFactory = (reward, table) -> {
            RankInfo rarity;
            // Monster
            if (reward.type.equals("monster")) {
                // A reward of type "monster" takes its rarity from the battler's stats; any
                // other type needs an item with a "rarity" field, otherwise no stars are drawn.
                final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
                // An id the registry does not know leaves rarity null, so no stars are drawn for
                // it.
                rarity = battler != null ? battler.getStats() : null;
            } else if (App.getManager(ItemManager.class).get(reward.id).getField("rarity") != null) {
                // The item is looked up a second time here; its "rarity" field must be an
                // ItemRarity, which is converted with toDancerRarity before drawing.
                rarity = ((ItemRarity) App.getManager(ItemManager.class).get(reward.id).getField("rarity")).toDancerRarity();
            } else {
                rarity = null;
            }

            if (rarity != null) {
                table.e(RarityWidgets.rarityStars(rarity)).w().v();
            }
        };

        // An anonymous TickerSettings subclass: the initializer sets the slot builders and sizes,
        // and bindId is overridden below.
        this.spinnerConfig = new SpinningRewardTicker.TickerSettings() {
            {
                slotBuilder = table -> {
                    // Placeholder label shown in an empty slot, centered under the empty-battler
                    // icon.
                    final Label nameLabel = new Label(Strings.emptyBattlerSlot, UiStyles.simpleLabelStyle(32, UiStyles.white));
                    nameLabel.setAlign(TextAlign.CENTER);
                    // The empty-slot icon is drawn white at 0.7 alpha, under a centered placeholder
                    // name.
                    table.a(new Actor[]{new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/management/emptyBattler.png"), new Color(1, 0.7f))), nameLabel}).v(150);
                };
                // This is the ticker's own padding field, not the outer config's padding of 0;
                // onBind reads it back and passes 25 to table.q after each bound cell.
                padding = 25;

                // The same empty-battler drawable the slot builder uses, scaled with fit.
                iconSupplier = () -> SkinAssets.loadDrawable("ui/management/emptyBattler.png");
                iconScaling = () -> Scaling.fit;
                labelStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
                // Slot width 158 is wider than the 150 monster cell built in onBind.
                slotWidth = 158;
                // Looks up the battler for the reward id; for an unknown id only a verbose log
                // line is written and nothing is added to the table.
                onBind = (table, reward) -> {
                    final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
                    if (battler != null) {
                        final MonsterImages rarity = battler.getStats();
                        Log.logVerbose("complete: " + reward.complete + " rarity: " + rarity);
                        // The overlay holds a MonsterRarityImage built from the battler's stats
                        // and the reward's complete flag.
                        final LayoutTable overlay = new LayoutTable() {
                            {
                                e(new MonsterRarityImage(rarity, reward.complete, Scaling.fit)).v(140).o(3);
                            }
                        };
                        // The cell is 150 wide, uses the empty-battler icon as its base and
                        // carries the overlay, the rarity and the reward's event flag.
                        table.e(new MonsterCell()
                                .setSize(150)
                                .setIcon("ui/management/emptyBattler.png")
                                .addOverlay(overlay)
                                .setRarity(rarity)
                                .setEventOn(reward.event)
                                .build()).o(-4);
                        table.q(padding);
                    } else {
                        Log.logVerbose("battler id is null: " + reward.id);
                    }
                };
            }

            @Override
            public void bindId(LayoutTable table, String id) {
                // The item's "rarity" field is cast to ItemRarity; a badge is added only when it
                // is present and hasBadge returns true.
                final ItemRarity rarity = (ItemRarity) App.getManager(ItemManager.class).get(id).getField("rarity");
                if (rarity != null && rarity.hasBadge()) {
                    table.e((LayoutTable) RarityWidgets.rarityBadge(rarity, false, false)).v(155).c();
                }
            }
        };
    }

    @Override
    public void loadAssets(AssetBundle assetBundle) {
        // The base assets are registered first; the rest add the six affinity icons, the skill
        // background, two atlases, the active icon paths and MonsterCell's assets.
        super.loadAssets(assetBundle);
        assetBundle.add(Texture.class, "ui/affinity/icon/flow.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/affinity/icon/harmony.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/affinity/icon/hype.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/affinity/icon/melody.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/affinity/icon/rhythm.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/affinity/icon/voltage.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/management/skillBackground.png", new TextureLoader());
        assetBundle.add(TextureAtlasAsset.class, "management/iconsSmall.atlas", new AtlasLoaders.AtlasLoader());
        assetBundle.add(TextureAtlasAsset.class, "rarity.atlas", new AtlasLoaders.AtlasLoader());
        GameAssets.loadFieldAssets(assetBundle, AssetPaths.GamePaths.ActiveIconPaths.class);
        MonsterCell.loadAssets(assetBundle);
        // The stamp image GachaStampActor draws.
        assetBundle.add(Texture.class, "ui/popups/gacha/stampGreen.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/quests/info.png", new TextureLoader());
    }

    @Override
    public void addButton(LayoutTable b, Button button) {
        b.e(button).d().y().f().e(98);
    }

    @Override
    public TextButton createFreeButton(TextureAtlasAsset atlas, Gacha gacha, boolean multi) {
        // A multi button shows the gacha's spin-all cap, a single button shows 1; for example, a
        // cap of 10 gives Strings.spinCount(10).
        final String amount = Strings.spinCount(multi ? gacha.getSpinAllCap() : 1);
        return new TextButton(amount, Style.Buttons.createGreenButton(null, false, !multi));
    }

    @Override
    public Array<FeaturedMonster> parseFeatured(Array<ObjectMap<String, Object>> featuredMonsterMaps) {
        return DanceFeaturedMonster.fromMaps(featuredMonsterMaps);
    }

    @Override
    public Button createPaidButton(TextureAtlasAsset atlas, Gacha gacha, boolean multi) {
        // Multi buttons use the paid multiplier for the count and getPaidMultiplierCost for the
        // price; single buttons use 1 and getCost.
        final String amount = Strings.spinCount(multi ? gacha.getPaidMultiplier() : 1);
        final SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(gacha.getCurrencyType(), amount, multi ? gacha.getPaidMultiplierCost() : gacha.getCost());
        config.styleType = SpendButton.SpendButtonStyle.DANCE_HARD_ORANGE;
        // Only the single-spin button gets a divider.
        config.useDivider = !multi;
        config.spinnerWidth = 35;
        return new SpendButton(config);
    }

    @Override
    public Button createResetButton() {
        return new TextButton(Strings.resetLabel, Style.Buttons.createGrayButton(null, false, false));
    }


    /** Stamp badge showing the stamp multiplier next to its label. */
    public class GachaStampActor extends LayoutTable {
        /**
         * Stamp type copied from the stamp data at construction.
         */
        private final GachaStamp.StampType stampType;
        /**
         * Stamp value; buildLabels rounds it for display.
         */
        private final Float amount;

        public GachaStampActor(GachaStamp.StampData sa) {
            stampType = sa.type;
            // sa.value must hold a Float; any other type throws ClassCastException here, before
            // any label is built.
            amount = (Float) sa.value;
            buildLabels();
        }

        private void buildLabels() {
            final LayoutTable labels = new LayoutTable();
            final LabelStyle ls = new LabelStyle(UiStyles.coloredFont(40, SkinAssets.Colors.blackColor));

            // Math.round rounds half up, so a value of 2.5 shows as "3x ".
            final Label stampAmountLabel = new Label("" + Math.round(amount) + "x ", ls);
            labels.e(stampAmountLabel).r(5).v(30);

            // Switches the font on the same LabelStyle object before the stamp label is built.
            ls.font = SkinAssets.Fonts.largeBoldFont;

            final Label stampLabel;
            // FIT fitting lets the stamp text fit inside its cell.
            stampLabel = new Label(Strings.stampLabel, ls, NewFontRenderer.Fitting.FIT);

            labels.e(stampLabel).r(7).o(-70).v(220);

            final LayoutTable stampTable = new LayoutTable() {{
                e(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/stampGreen.png")));
            }};

            // The stamp image table comes first and the padded label table second.
            a(new Actor[]{stampTable, WidgetUtils.wrapWithPaddingEach(labels, 0, 0, 10, 30)});
        }
    }
}
