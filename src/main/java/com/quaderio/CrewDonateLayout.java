/*
 * Builds a donate popup in which a slider picks how much extra crew xp to buy, keeping a price
 * button, a progress bar and an xp label in step with it. load registers textures, the constructor
 * stores the level, and buildContent lays out a touchable top table, a shadow strip and the
 * content, building the level header before the donate row. Level info, progress bar, both xp
 * labels and the config are static, so every instance shares them and the newest constructor or
 * buildContent call replaces them. The slider listener reads those shared fields on every change.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewLevel;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.EnergySlider;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.ProgressBar;

public class CrewDonateLayout extends BaseLayout {
	/**
	 * Static and overwritten by each constructor, so a later instance changes the level that an
	 * earlier popup's slider listener reads.
	 */
	public static CrewLevel levelInfo;
	public static ProgressBar progressBar;
	protected int donateAmount;
	private static Label additionalXpAmountLabel;
	private static Label additionalXpLabel;
	private static DonateLayoutConfig layoutConfig;
	public Actor close;
	public AnimatedSpendButton donateButton;
	private LayoutTable closeTable;
	private EnergySlider slider;
	private final int clickedTitle;
	/**
	 * Set to 1 in the only constructor, so the slider value and the added xp are equal.
	 */
	private final int multiplier;
	/**
	 * Last additional xp chosen; it starts at multiplier, which is 1, and seeds the slider start
	 * value, the first price and the header label.
	 */
	private int oldAdditionalXp;

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		// Registers the shadow texture that buildContent later loads through SkinAssets.
		bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
		EnergySlider.preload(bundle, App.getRouter().call("widget.energy.slider.config"));
	}

	public CrewDonateLayout(final CrewLevel levelInfo) {
		this.clickedTitle = 0;
		this.multiplier = 1;
		this.oldAdditionalXp = multiplier;
		CrewDonateLayout.levelInfo = levelInfo;
	}

	public int getDonateAmount() {
		return donateAmount;
	}

	/**
	 * Depends on buildContent having already set layoutConfig and both xp labels, otherwise it
	 * throws a NullPointerException. It reads the crew level from CrewStore, not from levelInfo.
	 */
	public void refreshAdditionalXp() {
		final CrewLevel crewLevel = App.getManager(CrewStore.class).getCrew().get(CrewLevel.class);
		additionalXpLabel.a(false);
		final String formatXp = layoutConfig.formatXp(crewLevel);
		additionalXpAmountLabel.setText(formatXp);
	}

	@Override
	public void buildContent(final LayoutTable header, final LayoutTable body) {
		// Must be set first, because every builder below reads layoutConfig.
		layoutConfig = Preconditions.copyConfig(App.getRouter().call("screens.crew.donate.config"));
		Task.Functions.run(layoutConfig.onDonateShown);

		body.aD();

		final LayoutTable content = new LayoutTable();

		// An empty table marked touchable, kept in closeTable and placed above the shadow and the
		// content.
		body.e(this.closeTable = new LayoutTable() {
			{
				a(Touchable.enabled);
			}
		}).c().f();
		body.aG();
		body.e(new ImageWidget(SkinAssets.loadDrawable("ui/common/shadowUp.png"))).d().f();
		body.aG();
		body.e(content).d().f();

		this.close = this.createImageButton(SkinAssets.popupCloseCrossUp, SkinAssets.popupCloseCrossDown, false);
		content.a(layoutConfig.background);
		layoutConfig.addActorRow(content, this.close);

		// The header must be built first: it assigns the static progressBar and additionalXpLabel,
		// and buildDonateRow calls setTargetValue on the bar at once while its slider listener
		// writes to the label.
		final LayoutTable levelHeader = this.buildLevelHeader();
		final LayoutTable donateRow = this.buildDonateRow();

		content.e(levelHeader).d().f();
		content.aG();
		content.e(donateRow).d().f();
	}

	private LayoutTable buildDonateRow() {
		final LayoutTable row = new LayoutTable();

		// If stoneXpRatio has a fraction, the cast drops it, so 2.5 prices each xp at 2 stones.
		final int xpRatio = (int) levelInfo.donate.stoneXpRatio;
		final SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(Currency.CurrencyType.FREE, Strings.gg, xpRatio, layoutConfig.spendButtonStyle);
		config.spinnerWidth = layoutConfig.spendButtonSize;
		config.compactLabel = false;
		// Price before any slider move: 1 xp at a ratio of 10 gives 10.
		donateAmount = oldAdditionalXp * xpRatio;
		donateButton = new AnimatedSpendButton(skin, config);
		progressBar.setTargetValue(levelInfo.currentXp + oldAdditionalXp);
		// The slider runs from 1 to maxAmount divided by the ratio and starts at the last chosen
		// xp; with maxAmount 500 and ratio 10 the top is 50.
		slider = new EnergySlider(1, (levelInfo.donate.maxAmount / xpRatio), oldAdditionalXp);
		slider.setStyle(layoutConfig.sliderStyle);
		Task.Functions.accept(layoutConfig.contentAction, row);

		final LayoutTable xpTable = new LayoutTable() {
			{
				this.e(new Label(Strings.gh, layoutConfig.titleStyle)).r(5.0f);
				this.aG();
				this.e(slider).g().d().n(layoutConfig.sliderPadLeft).o(layoutConfig.sliderPadRight).r(-10f);
			}
		};
		row.e(xpTable).c().f().l(0f);

		// Slider value is the additional xp; the price scales with the stone/xp ratio
		slider.addListener((newValue, oldValue) -> {
			// With the slider at 7, multiplier 1 and ratio 10, this gives 7 xp, a price of 70, a
			// bar target of currentXp + 7 and the label "+7xp".
			int xpRatio1 = newValue * multiplier;
			donateAmount = xpRatio * xpRatio1;
			donateButton.setAmount(donateAmount);
			// The static bar is only set once buildLevelHeader has run, hence the null check.
			if (progressBar != null) {
				progressBar.setTargetValue(levelInfo.currentXp + xpRatio1);
			}
			additionalXpLabel.setText(String.format("+%dxp", xpRatio1));
			if (oldAdditionalXp != xpRatio1) {
				oldAdditionalXp = xpRatio1;
			}
		});

		row.e(new LayoutTable() {
			{
				this.e(donateButton).b(layoutConfig.donateButtonWidth, layoutConfig.donateButtonHeight);
			}
		}).l(layoutConfig.donateButtonPad).o(20f);
		return row;
	}

	private LayoutTable buildLevelHeader() {
		final LayoutTable header = new LayoutTable();
		header.a(layoutConfig.topDrawable);
		header.d(layoutConfig.padding, 30f, layoutConfig.padding, 30f);
		header.e(new LayoutTable() {
			{
				this.e(new Label("Lvl " + levelInfo.level, layoutConfig.levelStyle)).o(layoutConfig.levelPadding).m(layoutConfig.xpPadding);
				this.e(progressBar = layoutConfig.createProgressBar(levelInfo.currentXp, levelInfo.levelXp)).a(0, 10, 5, 20f).d().g();
				// Created here but added to the outer header after this table; it starts as "1xp",
				// and the slider listener later rewrites it with a plus sign.
				additionalXpLabel = new Label(String.format("%dxp", oldAdditionalXp), layoutConfig.xpStyle, NewFontRenderer.Fitting.FIT);
				final String formatXp = layoutConfig.formatXp(levelInfo);
				additionalXpLabel.setAlign(TextAlign.LEFT);
				// Shows current over level xp of the passed level, not the chosen extra xp.
				this.e(additionalXpAmountLabel = new Label(formatXp, layoutConfig.additionalXpStyle)).m(layoutConfig.xpPadding).k(50);
			}
		}).d().g().t();
		header.e(additionalXpLabel).n(10).m(layoutConfig.xpPadding).B(120f);
		return header;
	}

	/**
	 * Holds the styles, sizes, paddings and hooks the popup reads, as public fields that a config
	 * passed in through the router can set.
	 */
	public static class DonateLayoutConfig {
		public LabelStyle xpStyle = new LabelStyle(SkinAssets.Fonts.smallBoldFont, 26, SkinAssets.Colors.pinkColor);
		public int spendButtonSize = 40;
		public LabelStyle titleStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 32, SkinAssets.Colors.gray149Color);
		public Drawable background = SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray247Color);
		public LabelStyle levelStyle = new LabelStyle(SkinAssets.Fonts.mediumBoldFont, 26, SkinAssets.Colors.blueColor);
		public Drawable topDrawable = SkinAssets.tint(SkinAssets.white, SkinAssets.Colors.gray251Color);
		public float levelPadding = 0;
		public int padding = 30;
		/**
		 * Run on the donate row before its content is added; it has no default.
		 */
		public Task.Consumer1<LayoutTable> contentAction;
		public float xpPadding = 0;
		public int sliderPadLeft = 0;
		public int sliderPadRight = 0;
		public EnergySlider.SliderStyle sliderStyle = EnergySlider.SliderStyle.PLAIN;
		public int donateButtonHeight = 80;
		public int donateButtonPad = 20;
		/**
		 * Run at the start of buildContent; it has no default.
		 */
		public Task onDonateShown;
		public SpendButton.SpendButtonStyle spendButtonStyle = SpendButton.SpendButtonStyle.DEFAULT;
		public int donateButtonWidth = 125;
		public LabelStyle additionalXpStyle = new LabelStyle(SkinAssets.Fonts.smallBoldFont, 26, SkinAssets.Colors.grayColor);

		public void addActorRow(LayoutTable table, Actor actor) {
			// Puts the title text and the given actor, the close cross here, in one row of the
			// table.
			WidgetUtils.addTitleLabel(table, SkinAssets.skin, Strings.gk, actor, null).a(Color.WHITE);
		}

		/**
		 * Formats as "current/levelXp", with both values passed through DisplayFormatter using the
		 * 100000 argument.
		 */
		public String formatXp(final CrewLevel crewLevel) {
			return String.format("%s/%s", DisplayFormatter.a(crewLevel.currentXp, 100000), DisplayFormatter.a(crewLevel.levelXp, 100000));
		}

		public ProgressBar createProgressBar(int currentXp, int maxXp) {
			// The bar starts at currentXp out of maxXp; the donate row later moves its target.
			return new ProgressBar(currentXp, maxXp, SkinAssets.ProgressBarStyles.smallBlueStyle);
		}
	}
}
