/*
 * Static factories for reward widgets built from LayoutTables: createRewardRow lays out one cell
 * per reward, each made by createRewardCell with an optional amount badge and name, and
 * createRewardCell stacks an item back, the actor from RewardBuilder and two overlays. Images come
 * from the battle atlas through App.getAssetManager or from SkinAssets drawables, so loadAssets
 * must have queued and loaded its bundle before any create method runs. RewardStyle carries the
 * sizes, colors and flags that a row uses.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

import java.util.List;

/**
 * Holds only static methods and the nested RewardStyle; nothing here keeps state between calls.
 */
public class RewardRowWidgets {
    public static class RewardStyle {
        /**
         * Sizes used for reward icons, picked by reward type in createRewardRow. Every other type
         * uses defaultSize.
         */
        public int currencySize = 40;
        /**
         * The picked size goes to createRewardCell as its padding, while itemSize sets the square
         * back, so a gold reward in a default style sits on a 120 back with 40 padding.
         */
        public int monsterSize = 70;
        /**
         * The Color of the name label, read only when showName is set.
         */
        public Color nameFont = UiStyles.cloudGrey;
        public int paddingX = 10;
        public int paddingY = 8;
        public int itemSize = 120;
        public int defaultSize = 85;
        /**
         * All three flags default to false, so a default style shows icons only, undimmed and with
         * neither badge nor name.
         */
        public boolean dimmed;
        public boolean showName;
        public boolean showAmount;
    }

    /**
     * The textures used by these widgets have to be in the bundle before the create methods are
     * called.
     */
    public static void loadAssets(AssetBundle assetBundle) {
        // createAtlasImage reads this atlas from App.getAssetManager, so the check and pink timer
        // icons need it loaded.
        assetBundle.add(TextureAtlasAsset.class, "ui/battle.atlas", new AtlasLoaders.AtlasLoader());
        assetBundle.add(TextureAtlasAsset.class, "profile.atlas", new AtlasLoaders.AtlasLoader());
        assetBundle.add(Texture.class, "ui/management/equipmentContainerLight.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/mentorship/info.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/mentorship/infoDown.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/common/lock124.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/dailyRewards/timer.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/engage/challenge/itemBack.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/endgame/chestsClosed/easy.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/endgame/chestsClosed/normal.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/endgame/chestsClosed/hard.png", new TextureLoader());
        assetBundle.add(Texture.class, "ui/endgame/chestsClosed/expert.png", new TextureLoader());
    }

    public static Actor createCheckIcon() {
        // The check region of the battle atlas, which is also the top layer of dimmed cells.
        return createAtlasImage("check");
    }

    public static Actor createItemBack(int defaultWidth, int defaultHeight) {
        ImageWidget itemBack = new ImageWidget(SkinAssets.loadDrawable("ui/engage/challenge/itemBack.png"), Scaling.none);
        // Stretch makes the back fill whatever size wrapWithSize gives it instead of keeping the
        // texture's own size.
        itemBack.setScaling(Scaling.stretch);
        return WidgetUtils.wrapWithSize(itemBack, defaultWidth, defaultHeight);
    }

    public static ImageWidget createAtlasImage(String imageId) {
        return new ImageWidget(App.getAssetManager().get(TextureAtlasAsset.class, "ui/battle.atlas").findRegion(imageId));
    }

    public static LayoutTable createAmountBadge(Reward r) {
        return new LayoutTable() {
            {
                // Amounts of 1 or less show no badge. Only the empty table is returned.
                if (r.amount > 1) {
                    // The label is stacked on the badge image and centered on it.
                    final Label amountLabel = new Label(TextFormatter.format((long) r.amount), UiStyles.simpleLabelStyle(32, UiStyles.white));
                    amountLabel.setAlign(TextAlign.CENTER);
                    stack(new ImageWidget(SkinAssets.loadDrawable("ui/endgame/itemAmount.png"), Scaling.none), amountLabel).expand().bottom().right().padRight(-11).padBottom(2);
                }
            }
        };
    }

    public static Actor createRewardRow(final List<Reward> rewards, final RewardStyle style) {
        return new LayoutTable() {
            {
                // The inner table holding the reward cells is expanded, filled and held at height
                // 120, matching the default itemSize.
                add(new LayoutTable() {
                    {
                        // A null list shows a single label instead of rewards. An empty list shows
                        // nothing.
                        if (rewards != null) {
                            for (final Reward r : rewards) {
                                // Effectively final after the switch, which lets the anonymous
                                // cell table below read it.
                                int size;
                                // Switching on a null type would throw, so every reward needs a
                                // type.
                                switch (r.type) {
                                    case "monster":
                                    case "piece": {
                                        size = style.monsterSize;
                                        break;
                                    }
                                    case "stones":
                                    case "gold":
                                    case "energy": {
                                        size = style.currencySize;
                                        break;
                                    }
                                    default:
                                        size = style.defaultSize;
                                }
                                add(new LayoutTable() {
                                    {
                                        final Stack stack = new Stack();
                                        // amount is false here, so RewardBuilder adds no amount
                                        // label and the count shows only through the badge when
                                        // showAmount is set; no screen is passed.
                                        stack.add(createRewardCell(r, style.itemSize, size, false, style.dimmed, null));
                                        if (style.showAmount) {
                                            stack.add(createAmountBadge(r));
                                        }
                                        // Padding sits on the top and both sides only. Below the
                                        // icon there is the name, when shown, and no extra
                                        // padding.
                                        add(stack).pad(style.paddingY, style.paddingX, 0, style.paddingX).top().row();
                                        if (style.showName) {
                                            // A separate builder set to NAME supplies the label
                                            // text, drawn at size 24 in style.nameFont and fitted
                                            // to its cell.
                                            RewardBuilder rb = new RewardBuilder(r);
                                            rb.setContentType(RewardBuilder.Type.NAME);
                                            add(new Label(rb.getText(), UiStyles.simpleLabelStyle(24, style.nameFont), NewFontRenderer.Fitting.FIT));
                                        }
                                    }
                                });
                            }
                        } else {
                            // Shows Strings.coR in a centered size 32 coral label.
                            final Label none = new Label(Strings.coR, UiStyles.simpleLabelStyle(32, UiStyles.coral));
                            none.setAlign(TextAlign.CENTER);
                            add(none);
                        }
                    }
                }).expand().fill().height(120);
            }
        };
    }

    /**
     * defaultWidth sizes the square back, defaultHeight goes to RewardBuilder.setPadding, amount
     * adds the builder's amount label below the reward, and screen, which may be null, is handed
     * to the builder.
     */
    public static Actor createRewardCell(final Reward r, final int defaultWidth, final int defaultHeight, final boolean amount, final boolean dimmed, BaseScreen screen) {
        return new LayoutTable() {
            {
                // The item back is made square using defaultWidth, while defaultHeight only sets
                // the reward's padding.
                final Actor itemBack = createItemBack(defaultWidth, defaultWidth);

                RewardBuilder builder = new RewardBuilder(r).setPadding(defaultHeight).setScreen(screen);
                if (amount) {
                    builder.setAmountLabel(Direction.DOWN);
                }
                final LayoutTable amountBg = new LayoutTable() {
                    {
                        if (dimmed) {
                            // Dimmed rewards fade the back to alpha 0.3 and get a check mark,
                            // drawn as the topmost layer.
                            itemBack.s().a = .3f;
                            add(createCheckIcon());
                        }
                        // The overlay layers ignore touch, so taps reach the reward actor
                        // underneath them.
                        setTouchable(Touchable.disabled);
                    }
                };
                // A dimmed cell gets a tinted white image, wrapped with zero padding, as the layer
                // above the reward; otherwise an empty table takes its place.
                final Actor amountFg = dimmed ? WidgetUtils.wrapWithPadding(
                        new ImageWidget(SkinAssets.tint(SkinAssets.white, Color.valueOf("2f2e40bf"))), 0) : new LayoutTable();
                amountFg.setTouchable(Touchable.disabled);
                Actor reward = builder.build();
                // Stacking order from bottom to top: back, reward, dim tint, then check.
                stack(itemBack, reward, amountFg, amountBg).expand().fill().padBottom(5).row();
            }
        };
    }

    public static Actor createPinkTimerIcon() {
        final ImageWidget timer = createAtlasImage("pinkTimer");
        // Scaling.none keeps the region at its own pixel size whatever size the cell has.
        timer.setScaling(Scaling.none);
        return timer;
    }
}
