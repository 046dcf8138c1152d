/*
 * Builds the puzzle view for one battler. Until every piece is owned it shows the owned pieces
 * layered from an atlas; after that it shows a single disk image. load queues that atlas and an
 * egg texture, both named from the battler's image. buildContent must run before the setters,
 * because it creates the title, the tables and the four action buttons they use. setBattler fills
 * the battler rows and the countdown, setActionState shows one button, and setStatus writes up to
 * three text rows. When a countdown ends, the view switches to the hatch button and runs
 * hatchCountdownListener if one is set.
 */
package com.quaderio.app.ui.management.puzzle;

import com.quaderio.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.AffinityIcons;
import com.quaderio.AffinityMonsterDataMap;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.App;
import com.quaderio.AssetPaths;
import com.quaderio.AtlasLoaders;
import com.quaderio.BaseDetailScreen;
import com.quaderio.BattlerPuzzleView;
import com.quaderio.BattlerRegistry;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.MonsterImages;
import com.quaderio.SkinAssets;
import com.quaderio.SvgWidget;
import com.quaderio.Task;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.UiStyles;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.TextureLoader;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;
import com.quaderio.Actions;
import com.quaderio.Stack;

public class BattlerPuzzleLayout extends BaseDetailScreen implements BattlerPuzzleView {
    private PlayerMonster battler;
    private Label titleLabel;
    LayoutTable battlerTable;
    private LayoutTable buttonTable;
    private LayoutTable diskTable;
    private LayoutTable idolTable;
    private LayoutTable statusTable;
    private CountdownLabel countdownLabel;
    private LayoutTable countDownTable;
    Task hatchCountdownListener;
    AnimatedSpendButton hurry;
    Button hatch;
    Button close;
    Button back;
    Button sell;

    @Deprecated
    public enum ActionState {
        CLOSE,
        HATCH,
        HURRY,
        SELL
    }

    /**
     * Returns the same path as buildAtlasPath. buildDiskActor uses it to look up the atlas that
     * load queued.
     */
    static String getAtlasPath(PlayerMonster playerMonster) {
        return buildAtlasPath(playerMonster);
    }

    /**
     * Unlike the atlas path, the image name is lowercased here and has no piece count.
     */
    private static String buildTexturePath(PlayerMonster playerMonster) {
        return AssetPaths.UiPaths.PuzzlePaths.EggPaths.eggPath(String.format("%s.png", App.getManager(BattlerRegistry.class).getBattler(playerMonster.getId()).getStats().getImage().toLowerCase()));
    }

    /**
     * The image name keeps its case and is followed by the piece count. Example: an image named
     * "Drake" with 6 pieces gives "Drake_6.atlas" under the puzzle path.
     */
    private static String buildAtlasPath(PlayerMonster playerMonster) {
        return AssetPaths.UiPaths.PuzzlePaths.puzzlePath(String.format("%s_%d.atlas", App.getManager(BattlerRegistry.class).getBattler(playerMonster.getId()).getStats().getImage(), Integer.valueOf(playerMonster.getPieceCount())));
    }

    public BattlerPuzzleLayout() {
        this(null);
    }

    public BattlerPuzzleLayout(PlayerMonster playerMonster) {
        this.battler = playerMonster;
    }

    @Override
    public void load(AssetBundle assetBundle) {
        super.load(assetBundle);
        // Both paths read this.battler, so a battler must be set before load. The no-argument
        // constructor leaves it null.
        assetBundle.add(TextureAtlasAsset.class, buildAtlasPath(this.battler), new AtlasLoaders.AtlasLoader());
        assetBundle.add(Texture.class, buildTexturePath(this.battler), new TextureLoader());
    }

    @Override
    public void highlightHatch() {
        this.hatch.setChecked(true);
    }

    @Override
    public void playHatchAnimation() {
        this.idolTable.addAction(Actions.c(0.2f));
        this.diskTable.addAction(Actions.d(0.2f));
    }

    @Override
    public void setBattler(final PlayerMonster playerMonster) {
        this.battler = playerMonster;
        // Clearing first lets a repeated call replace the previous rows. The countdown table is
        // rebuilt and kept in countDownTable for setCountdownVisible.
        this.battlerTable.clear();
        this.titleLabel.setText(playerMonster.getName());
        // A finished puzzle gets the wider 500 column; otherwise it is 400.
        this.battlerTable.stack(this.countDownTable = buildCountdownTable(playerMonster)).width(playerMonster.hasAllPieces() ? 500.0f : 400.0f).expand().top().row();
        this.battlerTable.add(new LayoutTable() {
            {
                Affinity affinity = (Affinity) AffinityMonsterDataMap.fromMonster(playerMonster).get("affinity");
                add(AffinityIcons.createIcon(affinity, 50)).padRight(10.0f);
                add(new Label(affinity.getTooltip(), UiStyles.simpleLabelStyle(36, affinity.getColor())));
            }
        }).expand().top().size(30.0f);
        // The hurry button exists only after buildContent, which is why this setter must follow
        // it.
        this.hurry.setAmount(playerMonster.getHurryCost());
    }

    @Override
    public void setActionState(ActionState actionState) {
        // Exactly one button is shown at a time. A null state throws NullPointerException at the
        // switch before it reaches the default.
        this.buttonTable.clear();
        Button button = null;
        switch (actionState) {
            case CLOSE:
                button = this.close;
                break;
            case SELL:
                button = this.sell;
                break;
            case HATCH:
                button = this.hatch;
                break;
            case HURRY:
                button = this.hurry;
                break;
            default:
                throw new IllegalArgumentException("No case: " + actionState);
        }
        this.buttonTable.add(button).expand().fill();
    }

    @Override
    public void setCountdownVisible(boolean visible) {
        this.countDownTable.setVisible(visible);
    }

    @Override
    public void setStatus(ActionState actionState, PlayerMonster playerMonster) {
        // Rows are added only for non-null texts. HURRY gives a header row and a status row. SELL
        // gives a pieces-left row and a footer row. CLOSE and HATCH give only a status row.
        this.statusTable.clear();
        this.statusTable.setBackground(SkinAssets.tint(SkinAssets.white, UiStyles.darkPlum));
        String topStatusText = getTopStatusText(actionState, playerMonster);
        if (topStatusText != null) {
            Label createLabel = createLabel(topStatusText, UiStyles.white);
            this.statusTable.add(createLabel).expandX().fill().pad(10.0f, 50.0f, 10.0f, 50.0f).row();
        }
        String statusText = getStatusText(actionState, playerMonster);
        if (statusText != null) {
            Label createLabel2 = createLabel(statusText, UiStyles.white);
            this.statusTable.add(createLabel2).expandX().fill().pad(10.0f, 50.0f, 10.0f, 50.0f).row();
        }
        String footerText = getFooterText(actionState);
        if (footerText != null) {
            Label createLabel3 = createLabel(footerText, UiStyles.white);
            this.statusTable.add(createLabel3).expandX().fill().pad(10.0f, 50.0f, 10.0f, 50.0f);
        }
    }

    public Label createLabel(String str, Color color) {
        Label label = new Label(str, UiStyles.simpleLabelStyle(36, color));
        label.setFitting(NewFontRenderer.Fitting.WRAP);
        label.setAlign(TextAlign.CENTER);
        return label;
    }

    @Override
    public void buildContent(LayoutTable layoutTable, LayoutTable layoutTable2) {
        // The idol panel holds the battler's vector art and is stacked after the disk panel in
        // layoutTable5, so the scene2d Stack draws it on top.
        LayoutTable layoutTable3 = new LayoutTable() {
            {
                BattlerPuzzleLayout.this.addCenteredPanel(this, BattlerPuzzleLayout.this.idolTable = new LayoutTable() {
                    {
                        add(new SvgWidget("monsters/ui/" + BattlerPuzzleLayout.this.battler.getId() + ".vec", 400, 400));
                    }
                }, Color.TRANSPARENT);
            }
        };
        LayoutTable layoutTable4 = new LayoutTable() {
            {
                BattlerPuzzleLayout.this.addCenteredPanel(this, BattlerPuzzleLayout.this.diskTable = new LayoutTable() {
                    {
                        add(BattlerPuzzleLayout.this.buildDiskActor(BattlerPuzzleLayout.this.battler)).width(BattlerPuzzleLayout.this.battler.hasAllPieces() ? 520.0f : 350.0f);
                    }
                }, new Color(0.2f, 0.2f, 0.2f, 0.2f));
            }
        };
        LayoutTable layoutTable5 = new LayoutTable() {
            {
                stack(layoutTable4, layoutTable3);
            }
        };
        // The title bar's close button is stored as back, which is separate from the close action
        // button created below.
        this.titleLabel = WidgetUtils.addTitleText(layoutTable2, "", this.back = createDefaultCloseButton(), null);
        WidgetUtils.addGradientDividerDefault(layoutTable2);
        // The right column holds the battler rows at flexible height, a divider, a status area 224
        // high and a button area 98 high.
        layoutTable2.stack(layoutTable5, new LayoutTable() {
            {
                LayoutTable layoutTable6 = new LayoutTable();
                BattlerPuzzleLayout.this.battlerTable = layoutTable6;
                add(layoutTable6).expand().fill().row();
                WidgetUtils.addDivider(this);
                LayoutTable layoutTable7 = new LayoutTable();
                BattlerPuzzleLayout.this.statusTable = layoutTable7;
                add(layoutTable7).expandX().fill().height(224.0f).row();
                LayoutTable layoutTable8 = new LayoutTable();
                BattlerPuzzleLayout.this.buttonTable = layoutTable8;
                add(layoutTable8).expandX().fill().height(98.0f);
            }
        }).expand().fill().padTop(5.0f);
        // These buttons are created but not added. setActionState places one of them into
        // buttonTable.
        this.close = new TextButton(Strings.CLOSE, Style.Buttons.createGrayButton(null, false, false));
        this.hatch = new TextButton(Strings.HATCH, Style.Buttons.createGrayButton(null, false, false));
        this.sell = new TextButton(Strings.SELL, Style.Buttons.createGrayButton(null, false, false));
        SpendButton.SpendButtonConfig spendButtonConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, Strings.HURRY, 10, SpendButton.SpendButtonStyle.DANCE_HARD_GRAY);
        spendButtonConfig.spinnerWidth = 30;
        this.hurry = new AnimatedSpendButton(spendButtonConfig);
        this.hurry.setSpinnerChecked(false);
    }

    private void addCenteredPanel(LayoutTable layoutTable, LayoutTable layoutTable2, Color color) {
        // Clipping keeps larger children inside the 430 square. With touch disabled, neither the
        // panel nor its children receive input.
        layoutTable2.setClip(true);
        layoutTable2.setColor(color);
        layoutTable2.setTouchable(Touchable.disabled);
        layoutTable.add(layoutTable2).size(430.0f);
    }

    private LayoutTable buildCountdownTable(final PlayerMonster playerMonster) {
        return new LayoutTable() {
            {
                // When the completion time is not in the future, the table stays empty and
                // countdownLabel is not replaced.
                if (playerMonster.getCompletionTime().isFuture()) {
                    add(new Label(Strings.countdownTitle(""), UiStyles.simpleLabelStyle(42, UiStyles.white))).row();
                    add(BattlerPuzzleLayout.this.countdownLabel = new CountdownLabel(playerMonster.getCompletionTime(), UiStyles.simpleLabelStyle(42, UiStyles.white), TimeUtils.TimeStyle.FULL, (label, timestamp) -> {
                        // Countdown finished: swap the countdown for the hatch action
                        clear();
                        // clear() resolves to this anonymous countdown table and removes its title
                        // and label. The listener stays null until BattlerPuzzleScreen.onAfterShow
                        // sets it, so a countdown that ends earlier only switches the button.
                        BattlerPuzzleLayout.this.setActionState(ActionState.HATCH);
                        if (BattlerPuzzleLayout.this.hatchCountdownListener != null) {
                            BattlerPuzzleLayout.this.hatchCountdownListener.execute();
                        }
                    }, null));
                }
            }
        };
    }

    private Actor buildDiskActor(final PlayerMonster playerMonster) {
        MonsterImages monsterImages = App.getManager(BattlerRegistry.class).getBattler(playerMonster.getId()).getStats();
        // Example: with 6 pieces and 4 owned, atlas regions 0 to 3 are layered in one Stack. With
        // all 6 owned, only the disk image is shown.
        if (playerMonster.hasAllPieces()) {
            return new ImageWidget(SkinAssets.loadDrawable(monsterImages.getDiskImage()));
        }
        return new Stack() {
            {
                String atlasPath = BattlerPuzzleLayout.getAtlasPath(playerMonster);
                TextureAtlasAsset textureAtlasAsset = App.getAssetManager().get(TextureAtlasAsset.class, atlasPath);
                if (textureAtlasAsset != null) {
                    for (int i = 0; i < playerMonster.getOwnedPieceCount(); i++) {
                        add(new ImageWidget(new TextureRegionDrawable((TextureRegion) textureAtlasAsset.getRegions().get(i))));
                    }
                } else {
                    // Without the atlas the Stack is returned empty, so no pieces are drawn.
                    Log.logError("No atlas found with name " + atlasPath + ". Rarity/pieces mismatch?");
                }
            }
        };
    }

    private String getFooterText(ActionState actionState) {
        // Only SELL gets a footer; for every other state setStatus skips that row.
        switch (actionState) {
            case SELL:
                return Strings.get("get_all_the_pieces");
            default:
                return null;
        }
    }

    private String getStatusText(ActionState actionState, PlayerMonster playerMonster) {
        switch (actionState) {
            case CLOSE:
                return Strings.closeStatus(playerMonster.getName());
            case SELL:
                // Number of pieces still missing
                int pieceCount = playerMonster.getPieceCount() - playerMonster.getOwnedPieceCount();
                // Example: 6 pieces with 4 owned gives 2 and piecesLeft(2). With 5 owned it gives
                // 1 and the singular ONE_PIECE_LEFT.
                return pieceCount == 1 ? Strings.ONE_PIECE_LEFT : Strings.piecesLeft(pieceCount);
            case HATCH:
                return Strings.hatchStatus(playerMonster.getName());
            case HURRY:
                return Strings.hurryStatus(playerMonster.getName());
            default:
                return null;
        }
    }

    /**
     * Only HURRY gets a header line; for other states setStatus skips that row.
     */
    private String getTopStatusText(ActionState actionState, PlayerMonster playerMonster) {
        switch (actionState) {
            case HURRY:
                return Strings.hurryHeader(playerMonster.getName());
            default:
                return null;
        }
    }
}
