/*
 * Donate screen for events that fill a shared point total. The selected entries are summed into
 * pointsToDonate, and alternate holds pointsAt plus pointsToDonate. buildContent places a title
 * with an optional countdown, a wrapped message, a help button, a progress row, the item grid and
 * the engage button. Most styling and widget creation is left to the DonateProgressLayout loaded
 * from the configs. onShow recomputes both numbers after the base class reloads the selection and
 * pushes them into the progress button when one exists. isProgressDonate returns true, so the base
 * class does not require a full selection.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.interactions.events.DonateProgressEvent;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.TimeUtils;

/**
 * Donate screen for progress donations
 */
public class DonateProgressView extends BaseDonateScreen<DonateProgressEvent> {
	private ProgressTextButton engageProgressButton;
	private ProgressBar progressBar;
	private int pointsToDonate;
	private int alternate;
	public CountdownLabel countdown;
	private final DonateProgressLayout layoutConfig;

	public DonateProgressView(DonateProgressEvent eventInfo) {
		super(eventInfo);
		// Computed after super returns, because the base constructor fills selectedMonsters and
		// selectedItems. For example, pointsAt 40 with 15 points selected gives alternate 55.
		this.pointsToDonate = DonateUtils.sumDonatedPoints(eventInfo, selectedMonsters, selectedItems);
		alternate = eventInfo.pointsAt + pointsToDonate;
		layoutConfig = App.getConfigs().get("screens.donate.progress.config");
	}

	@Override
	public void load(final AssetBundle assets) {
		super.load(assets);
		// Lets the layout config load its own assets after the base load. The default
		// implementation does nothing.
		layoutConfig.loadAssets(assets);
	}

	@Override
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	public void onShow() {
		super.onShow();
		// super.onShow reloads selectedMonsters first, so this sum reflects the fresh monster
		// selection. selectedItems still holds what the constructor put there.
		this.pointsToDonate = DonateUtils.sumDonatedPoints(eventInfo, selectedMonsters, selectedItems);
		alternate = eventInfo.pointsAt + pointsToDonate;
		if (engageProgressButton != null) {
			// The goal passed is the points still missing. For example, totalPoints 100, pointsAt
			// 40 and pointsToDonate 15 show 15 of 60.
			engageProgressButton.setProgress(pointsToDonate, eventInfo.totalPoints - eventInfo.pointsAt);
		}
	}

	@Override
	public void buildContent(final LayoutTable root, final LayoutTable bottom) {
		layoutConfig.applyLayout(root);

		final LayoutTable content = new LayoutTable();
		bottom.e(content.ah()).c().f();

		// Donate content
		content.e(new LayoutTable() {
			{
				e(new LayoutTable() {
					{
						e(new LayoutTable() {
							{
								e(new Label(eventInfo.title, layoutConfig.titleStyle));
								// The countdown row is added only for timed events.
								if (eventInfo.seconds != null) {
									layoutConfig.addCountdown(this, countdown, eventInfo.seconds);
								}
								ae().d();
							}
						}).d().f().v();
						{
							final Label tLabel = new Label(eventInfo.message, layoutConfig.messageStyle);
							tLabel.setWrap(true);
							e(tLabel).d().g().r(7).v();
						}
						ae().c().f();
					}
				}).c().f().w().o(20);
				{
					// Help popup button
					e(helpButton = createHelpButton()).B(layoutConfig.labelMinHeight).e(layoutConfig.labelMinWidth).o(layoutConfig.buttonPadding);
				}
			}
		}).d().g().w().i(100).a(35, 39, 8, 0).v();

		progressBar = new ProgressBar(0, 0, ((Style.ProgressBarStyles) null).createPlain());
		final Actor progressSegment = layoutConfig.buildProgressBar(progressBar, alternate, eventInfo);
		content.e(progressSegment).d().g().r(-17).n(6).v();
		content.ae().c().f().v();

		// Donate items
		content.e(new LayoutTable() {
			{
				// The populate hooks run inside the button's initializer, before detailButton is
				// assigned. onShow calls them again on the same button.
				e(detailButton = new Button(new Button.ButtonStyle()) {
					{
						if (eventInfo.monsters != null) {
							populateMonsters(this, eventInfo.monsters);
						} else if (eventInfo.monsterItems != null) {
							populateItems(this, eventInfo.monsterItems);
						}
					}
				}).n(40);
				if (eventInfo.monsterText != null) {
					e(new Label(eventInfo.monsterText, Style.LABEL_25, NewFontRenderer.Fitting.WRAP)).d().g().n(13).o(23);
				}
				// A progress button created inside the layout is stored back into
				// engageProgressButton so onShow can update its progress.
				engageButton = layoutConfig.createEngageButton(engageProgressButton, eventInfo, pointsToDonate);
				// Any other button type leaves engageProgressButton null, and onShow then skips
				// the progress update.
				engageProgressButton = engageButton instanceof ProgressTextButton ? (ProgressTextButton) engageButton : null;
				e(engageButton).b(layoutConfig.engageWidth, layoutConfig.engageHeight).o(layoutConfig.buttonPadding);
			}
		}).d().f().m(21);
	}

	protected boolean isEngageEnabled() {
		return true;
	}

	@Override
	protected Array<Monster> loadMonsters() {
		// Monsters are chosen against the points still missing; for example, totalPoints 100 and
		// pointsAt 40 ask for 60. This runs from the base constructor, before layoutConfig is
		// assigned, so it must not touch layoutConfig.
		final int lackingPoints = eventInfo.totalPoints - eventInfo.pointsAt;
		return MonsterSelection.selectMonstersToDonate(eventInfo.monsters, lackingPoints);
	}

	@Override
	protected void populateItems(LayoutTable table, Array<DonateEvent.DonateItem> items) {
		for (final DonateEvent.DonateItem i : items) {
			final int count = DonateUtils.countItem(i.id, selectedItems);
			// The count uses selectedStyle from one upward and gray at zero. The label shows the
			// bare count, with no goal.
			final LabelStyle countLabelStyle = count > 0 ? layoutConfig.selectedStyle : SkinAssets.LabelStyles.smallBoldGrayLabel;
			// isEngageEnabled decides whether the count text is shown. It returns true here, so
			// every tile gets a label.
			table.e(addDonateItem(new RandomBoosterView(i.getId(), layoutConfig.itemSize, layoutConfig.itemSize), "" + count, countLabelStyle, isEngageEnabled(), count > 0)).w(15);
		}
	}

	@Override
	protected void populateMonsters(LayoutTable table, Array<DonateEvent.DonateMonster> monsters) {
		for(final DonateEvent.DonateMonster i : monsters) {
			final int count = MonsterSelection.countMatching(selectedMonsters, MonsterSelection.speciesPredicate(i.getId()));
			final LabelStyle countLabelStyle = count > 0 ? layoutConfig.selectedStyle : SkinAssets.LabelStyles.smallBoldGrayLabel;
			// Monster tiles follow the same rule as item tiles. The count is the number of
			// selected monsters matching this entry's species.
			table.e(addDonateItem(new MonsterPortrait(i.getId(), layoutConfig.itemSize, layoutConfig.itemSize), "" + count, countLabelStyle, isEngageEnabled(), count > 0)).w(15);
		}
	}

	@Override
	protected boolean isProgressDonate() {
		return true;
	}
	
	/**
	 * Configurable layout parameters for progress screens
	 */
	public static class DonateProgressLayout {
		public LabelStyle defaultStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
		public LabelStyle selectedStyle = SkinAssets.LabelStyles.smallBoldPinkLabel;
		public LabelStyle messageStyle = SkinAssets.LabelStyles.mediumGrayLabel;
		public int itemSize = 70;
		public int engageHeight = 130;
		public int engageWidth = 145;
		public int buttonPadding = 30;
		public float labelMinWidth = 75f;
		public float labelMinHeight = 80f;
		public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
		
		/** Builds the progress bar */
		public Actor buildProgressBar(ProgressBar bar, int alternate, DonateProgressEvent eventInfo) {
			final ProgressBar b = DonateUtils.createProgressBar(eventInfo);
			final LayoutTable progressTable = new LayoutTable();
			progressTable.e(DonateUtils.createProgressRow(b, eventInfo)).c().f().n(40).o(25);
			return progressTable;
		}
		
		/** Load any additional assets needed */
		public void loadAssets(AssetBundle assets) {
			
		}

		/** Apply any additional layout changes */
		public void applyLayout(LayoutTable root) {

		}

		/** Adds countdown on the screen */
		public void addCountdown(LayoutTable table, CountdownLabel label, TimeUtils.Countdown countdown) {
			final LabelStyle countdownStyle = new LabelStyle(SkinAssets.LabelStyles.mediumBoldBlueLabel);
			// Replaces the font color with RGB 72, 141, 196, each divided by 255 into the 0 to 1
			// range, at full alpha.
			countdownStyle.fontColor = new Color(72 / 255f, 141 / 255f, 196 / 255f, 1);
			table.e(new CountdownLabel(countdown, countdownStyle)).w(30);
		}

		/** Creates the engage/progress button */
		public Button createEngageButton(ProgressTextButton engageProgressButton, DonateProgressEvent eventInfo, int pointsToDonate) {
			Button engageButton;
			// Falls back to the shared engage text when the event has no buttonText.
			final String title = eventInfo.buttonText != null ? eventInfo.buttonText : Strings.gg;
			// A progress button is made only in item mode with points to donate. Monster mode, or
			// zero points, gets a plain pink text button. For example, items with pointsToDonate
			// 15, totalPoints 100 and pointsAt 40 yield a progress button showing 15 of 60.
			if (eventInfo.monsterItems != null && pointsToDonate > 0) {
				engageButton = engageProgressButton = new ProgressTextButton(title, SkinAssets.skin, pointsToDonate, eventInfo.totalPoints - eventInfo.pointsAt);
				engageProgressButton.setLabelStyles(SkinAssets.LabelStyles.smallBoldDarkGrayLabel, SkinAssets.LabelStyles.smallBoldGrayLabel);
			} else {
				engageButton = new TextButton(title, SkinAssets.TextButtonStyles.pinkLargeStyle);
			}
			return engageButton;
		}
	}
}
