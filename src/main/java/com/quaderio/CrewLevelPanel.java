/*
 * Builds a crew-level detail screen with three parts: the level number with an XP progress bar, a
 * donate prompt and button, and a single-tab list of the level's benefits. buildContent creates
 * these widgets and must run before setLevelInfo, which reads progressBar, xpLabel, donateButton
 * and benefitsTable when new level data arrives. Styles, spacing and decorations come from a
 * CrewLevelPanelConfig, and a default one is used when none is given.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewLevel;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.ProgressBar;

public class CrewLevelPanel extends BaseDetailScreen {
    public Actor close;

    /**
     * Level number last handled by setLevelInfo. It starts at 0 and buildContent does not set it,
     * so the first setLevelInfo with a non-zero level rebuilds the benefits.
     */
    private int currentLevel;
    protected Label levelLabel;
    private Label xpLabel;
    protected ProgressBar progressBar;
    private int oldXp;
    private Table benefitsTable;
    private CrewLevelPanelConfig config;
    public CrewLevel levelInfo;
    Button donateButton;

    public CrewLevelPanel(CrewLevel levelInfo, CrewLevelPanelConfig config) {
        this.config = config;
        if (this.config == null) {
            this.config = new CrewLevelPanelConfig();
        }
        this.levelInfo = levelInfo;
    }

    @Override
    public void load(AssetBundle bundle) {
        // The lock textures and any assets the config adds are queued before the base screen's own
        // loading.
        bundle.add(Texture.class, "ui/crews/level/locked.png", new TextureLoader());
        bundle.add(Texture.class, "ui/crews/level/lockedBenefit.png", new TextureLoader());
        config.loadAssets(bundle);
        super.load(bundle);
    }

    public void setLevelInfo(CrewLevel levelInfo) {
        // The check is by reference: passing the same CrewLevel object again updates nothing, even
        // if its fields have changed.
        if (levelInfo != this.levelInfo) {
            this.levelInfo = levelInfo;

            // The action reads CrewLevelPanel.this.levelInfo when it runs, so it sees whichever
            // CrewLevel was set last. update sets the bar to oldXp plus percent of the difference;
            // for example, oldXp 200, currentXp 500 and percent 0.5 give 350.
            progressBar.setOnComplete(new TimedAction(1.1f) {
                @Override
                protected void begin() {
                    oldXp = CrewLevelPanel.this.levelInfo.currentXp;
                }

                @Override
                protected void update(float percent) {
                    progressBar.setCurrentValue(oldXp + (CrewLevelPanel.this.levelInfo.currentXp - oldXp) * percent);
                }
            });

            progressBar.setMaxValue(this.levelInfo.levelXp);
            xpLabel.setText(xpText());
            updateDonateButton();
            // The label and benefits change only when the level number changes: replacing level 3
            // data with other level 3 data keeps the tab, while level 4 data rebuilds it.
            if (currentLevel != this.levelInfo.level) {
                currentLevel = this.levelInfo.level;
                levelLabel.setText(String.valueOf(this.levelInfo.level));
                rebuildBenefits();
            }
        }
    }

    @Override
    public void buildContent(LayoutTable top, LayoutTable body) {
        WidgetUtils.addTitleLabel(top, skin, Strings.ajv, close = createBackButton(), null);

        WidgetUtils.addGradientDividerDefault(body);

        body.setBackground(GameContext.getSkin().get("ui.root.background"));
        top.setBackground(GameContext.getSkin().get("ui.root.background"));

        // The three section builders assign levelLabel, progressBar, xpLabel, donateButton and
        // benefitsTable, which setLevelInfo and updateDonateButton depend on.
        body.add(levelSection()).fill().expand();

        body.row();
        Action.Dispatcher.accept(config.benefitFooterDecor, body);
        body.row();

        body.add(donateSection()).fill().expand();
        body.row();
        body.add(benefitsSection()).center().expand();
        // Runs last because donateButton exists only after donateSection has run.
        updateDonateButton();
    }

    /**
     * Benefit row
     */
    private Actor benefitRow(CrewLevel.BenefitInfo benefitInfo) {
        final Table row = new Table();
        final CoverImage icon = new CoverImage(benefitInfo.url, 110, 110);
        icon.setFallbackPending(true);
        // A locked benefit shows the lock image beside its icon, and the icon is drawn at 0.3
        // alpha.
        if (benefitInfo.lock) {
            row.addAll(icon, new Image(SkinAssets.loadDrawable("ui/crews/level/locked.png"), Scaling.none)).padLeft(20).width(120);
            icon.getColor().a = .3f;
        } else {
            row.add(icon).padLeft(20).width(120);
        }
        row.add(new Table() {
            {
                add(new Label(benefitInfo.name, config.nameStyle)).fill().expandX();
                row();
                final Label text = new Label(benefitInfo.text, config.descriptionStyle);
                text.setWrap(true);
                add(text).center().fillX().fillY().padRight(7).padBottom(10);
            }
        }).center().expand().pad(20, 0, 10, 0);

        return row;
    }

    private TabbedPane.TabPage benefitPage(int iconId, final Array<CrewLevel.BenefitInfo> benefitInfos) {
        final String title = Strings.ajw;
        // The four tab visuals cover each combination of the two booleans passed to createTab, all
        // sharing the same title.
        final Actor unselectedIcon = WidgetUtils.createTab(title, false, false);
        final Actor unselectedIconNew = WidgetUtils.createTab(title, false, true);
        final Actor selectedIcon = WidgetUtils.createTab(title, true, false);
        final Actor selectedIconNew = WidgetUtils.createTab(title, true, true);
        return new TabbedPane.TabPage(iconId, unselectedIcon, unselectedIconNew, selectedIcon, selectedIconNew, benefitsPageFactory(benefitInfos));
    }

    private TabbedPane.TabPage.TabProvider benefitsPageFactory(final Array<CrewLevel.BenefitInfo> benefitInfos) {
        // The page body is built by benefitsBody only when the provider is called, from the array
        // captured here.
        return (skin) -> benefitsBody(benefitInfos);
    }

    private Table benefitsBody(Array<CrewLevel.BenefitInfo> benefitInfos) {
        ScrollContainer list;
        final Table content = new Table();
        final Table infoTable = content;

        // Each benefit row is followed by the config's levelHeaderDecor. The default one ends the
        // row, adds a divider and starts a new row, so benefits stack vertically; an empty array
        // gives an empty list.
        for (CrewLevel.BenefitInfo b : benefitInfos) {
            infoTable.add(benefitRow(b)).fill().expand();
            config.levelHeaderDecor.accept(content);
        }

        infoTable.endRow().center();
        list = new ScrollContainer(infoTable);
        list.setShadow(skin.getDrawable("scrollShadow"));
        list.setScrollBar(SkinAssets.scrollBar);
        final Table result = new Table();
        result.add(list).center().expand();
        return result;
    }

    private Actor benefitsSection() {
        benefitsTable = new Table();
        // benefitsTable is assigned first because rebuildBenefits clears and fills it.
        rebuildBenefits();

        return benefitsTable;
    }

    private Actor donateSection() {
        return new Table() {{
            pad(20, 30, 20, 30);
            final Label donateInfo = new Label(Strings.cXx, config.donateTextStyle);
            donateInfo.setWrap(true);
            add(donateInfo).center().expand().padBottom(30);
            // Assigned here so updateDonateButton can toggle it; each donateSection call gets a
            // new style from donateButtonStyle.
            donateButton = new TextButton(Strings.cHE, config.donateButtonStyle());
            add(donateButton).size(155f, 115f).padTop(20);
        }};
    }


    private Actor levelSection() {
        return new Table() {{
            pad(20, 50, 30, 50);
            add(new Label(Strings.cHz, config.levelTitleStyle)).left().top().space(config.labelSpacing);
            levelLabel = new Label("" + levelInfo.level, config.levelNumberStyle);
            add(levelLabel).pad(0, 20, 0, 20).left().top();
            // Creating the bar also sets oldXp to currentXp, with levelXp as the maximum.
            progressBar = new ProgressBar(oldXp = levelInfo.currentXp, levelInfo.levelXp, config.progressStyle);
            add(progressBar).center().fillX().top().padHorizontal(config.progressPadding).space(20);
            add(xpLabel = new Label(xpText(), config.xpTextStyle, NewFontRenderer.Fitting.FIT)).padHorizontal(20).top().space(config.xpLabelSpacing).padTop(20);
        }};
    }

    /**
     * Joins current and level XP with a slash; for example, currentXp 350 and levelXp 1000 give
     * the two formatted values on either side of "/".
     */
    private String xpText() {
        // Both numbers are formatted with the same 100_000 argument to TextFormatter.format.
        return TextFormatter.format(levelInfo.currentXp, 100_000) + "/" + TextFormatter.format(levelInfo.levelXp, 100_000);
    }

    private void rebuildBenefits() {
        benefitsTable.clear();
        // Reads levelInfo at call time, which is why setLevelInfo assigns the new level before
        // calling this.
        final TabbedPane.TabPage[] pages = {benefitPage(0, levelInfo.benefits)};
        final IconRow iconRow = new IconRow(new TabbedPane.TabOptions(0, true, -1), pages);
        benefitsTable.add(iconRow).center().expand();
    }

    private void updateDonateButton() {
        // Donating is disabled once the level reaches maxLevel: level 10 of 10 disables the
        // button, while level 9 of 10 leaves it enabled.
        donateButton.setDisabled(levelInfo.level >= levelInfo.maxLevel);
    }

    /**
     * Public fields let callers change styles, spacing and decoration callbacks before the panel
     * is built.
     */
    public static class CrewLevelPanelConfig {
        public Task.FailureCallback<LayoutTable> levelHeaderDecor = (content) -> {
            content.row();
            content.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray216Color))).fill().expand();
            content.row();
        };


        public Action.Consumer2<LayoutTable, Float> levelIconDecor = (levelIconWrapper, iconSize) -> levelIconWrapper.add(new Image(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.blueColor))).center().fillY().fillX().padHorizontal(5 + iconSize).
                padRight(-iconSize);

        public Task.FailureCallback<LayoutTable> benefitFooterDecor = (table) -> table.add(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray241Color))).fill().expand();

        public Action.Consumer2<LayoutTable, Float> benefitIconOverlay = (benefitIcon, iconSize) -> benefitIcon.add(new Image(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray230Color))).left().expand().height(iconSize);

        public LabelStyle nameStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;

        public LabelStyle descriptionStyle = SkinAssets.LabelStyles.smallMediumBoldGrayLabel;

        public TextButton.TextButtonStyle donateButtonStyle() {
            // Sets the disabled drawable and font colour on the result of copy() rather than on
            // hugeOrangeStyle itself, so each call returns a new style.
            TextButton.TextButtonStyle s = SkinAssets.TextButtonStyles.hugeOrangeStyle.copy();
            s.disabled = SkinAssets.buttonDisabled;
            s.disabledFontColor = SkinAssets.Colors.gray216Color;
            return s;
        }

        public Task.FailureCallback<LayoutTable> extraContent = null;

        /**
         * Empty by default; load calls it with the panel's bundle before the base screen loads.
         */
        public void loadAssets(AssetBundle bundle) {

        }

        //level
        public LabelStyle subtitleStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public float labelSpacing = 10f;
        public LabelStyle levelNumberStyle = new LabelStyle(SkinAssets.Fonts.largeBoldFont, 80, SkinAssets.Colors.blueColor);
        public LabelStyle levelTitleStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;
        public ProgressBar.ProgressBarStyle progressStyle = SkinAssets.ProgressBarStyles.smallBlueRedStyle;

        //donate
        public LabelStyle donateTextStyle = new LabelStyle(SkinAssets.Fonts.smallBoldFont, 30, SkinAssets.Colors.gray149Color);
        public LabelStyle xpTextStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
        public float xpLabelSpacing = 20f;
        protected float progressPadding = 20;
    }

}
