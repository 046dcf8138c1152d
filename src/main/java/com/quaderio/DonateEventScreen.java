/*
 * Fixed-goal donate screen that lays out a title, a wrapped message, a grid of requested monsters
 * or items with obtained/goal counts, a help button and an engage button. buildContent zeroes
 * totalObtained and totalGoal. The populate hooks, invoked while the detail button is constructed,
 * then add each entry's count and goal to these totals. createEngageButton reads both totals, so
 * it has to run after the grid is built. When the layout config supplies its own textButton, that
 * button is used and the totals are never passed to a button.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.util.WidgetUtils;

public class DonateEventScreen extends BaseDonateScreen<DonateEvent> {
	private int totalObtained;
	private int totalGoal;
	/**
	 * Looked up with the same key as the base class's config field, which is private and cannot be
	 * reached from here.
	 */
	private final DonateEventLayout layoutConfig = App.getConfigs().get("screen.donate.config");

	public DonateEventScreen(DonateEvent eventInfo) {
		super(eventInfo);
		Task.Functions.run(layoutConfig.fontSet);
	}

	protected Button createEngageButton() {
		return new ProgressTextButton(Strings.gg, skin, totalObtained, totalGoal);
	}

	@Override
	public void buildContent(LayoutTable root, LayoutTable bottom) {
		final LayoutTable content = new LayoutTable();
		final LayoutTable innerBottom = new LayoutTable();

		bottom.e(content).c().f().n(layoutConfig.topPadding).r(15).m(26);

		if (layoutConfig.addSpacer) {
			bottom.ae().v();
		}

		bottom.e(innerBottom).e().f().m(layoutConfig.contentPadding).o(layoutConfig.spacing).r(15);

		// Title
		content.e(new LayoutTable() {
			{
				if (layoutConfig.showTitle) {
					e(createStyledLabel(eventInfo.title, "mediumBoldGray"));
				}
			}
		}.ah()).d().t().m(5);

		content.aG();

		content.e(new LayoutTable() {
			{
				final Label label = new Label(eventInfo.message, layoutConfig.messageStyle);
				label.setWrap(true);
				e(label).c().f().n(layoutConfig.messageOffsetY).m(layoutConfig.messageOffsetX);
				if (layoutConfig.addSpacer) {
					aG();
				}
				if (layoutConfig.showInfoIcon) {
					e(new LayoutTable() {
						{
							WidgetUtils.addDivider(this);
						}
					}).c().f().n(-50).m(30);
				}
			}
		}).d().f();

		content.aG();

		// Reset here because the populate hooks only ever add to these totals.
		totalObtained = 0;
		totalGoal = 0;
		// The populate hook runs inside the button's initializer, so the tiles are built during
		// construction, before detailButton is assigned.
		content.e(detailButton = new Button(new Button.ButtonStyle()) {
			{
				if (eventInfo.monsters != null) {
					populateMonsters(this, eventInfo.monsters);
				} else if (eventInfo.monsterItems != null) {
					populateItems(this, eventInfo.monsterItems);
				}
			}
		}).c().a().a(layoutConfig.itemSpacing);

		innerBottom.e(helpButton = createHelpButton()).c().w().u();

		innerBottom.aG();

		// Created after the grid so that createEngageButton sees the final totals. A configured
		// textButton skips that path.
		engageButton = layoutConfig.textButton != null ? layoutConfig.textButton : createEngageButton();
		innerBottom.e(engageButton).b(layoutConfig.engageWidth, layoutConfig.engageHeight).c().a().u();
		innerBottom.b_(0);
	}

	@Override
	protected void populateItems(LayoutTable table, Array<DonateEvent.DonateItem> items) {
		for (final DonateEvent.DonateItem i : items) {
			final int c = getObtainedCount(i.id);
			totalObtained += c;
			totalGoal += i.getGoal();
			// The label shows count/goal, or the bare count when the goal is 0 or less. For
			// example, 3 obtained of a goal of 5 gives "3/5" in pink, and 0 of 5 gives "0/5" in
			// zeroStyle. The check flag is set only when the count is above zero.
			table.e(addDonateItem(new RandomBoosterView(i.getId(), 70, 70), c + (i.goal > 0 ? "/" + i.goal : ""), c > 0 ? SkinAssets.LabelStyles.smallBoldPinkLabel : layoutConfig.zeroStyle, true, c > 0)).w(15);
		}
	}

	@Override
	protected Array<Monster> loadMonsters() {
		return MonsterSelection.selectAllMonstersToDonate(eventInfo.monsters);
	}

	@Override
	protected void populateMonsters(LayoutTable table, Array<DonateEvent.DonateMonster> monsters) {
		for(final DonateEvent.DonateMonster m : monsters) {
			final int count = MonsterSelection.countMatching(selectedMonsters, MonsterSelection.speciesPredicate(m.getId()));
			totalObtained += count;
			totalGoal += m.getGoal();
			// The label always shows count/goal. It turns pink only when the count equals the goal
			// exactly, so 2 of 3 and 4 of 3 both stay gray. The check flag needs just one match.
			table.e(addDonateItem(new MonsterPortrait(m.getId(), 70, 70), count + "/" + m.getGoal(), count == m.getGoal() ? SkinAssets.LabelStyles.smallBoldPinkLabel : SkinAssets.LabelStyles.smallBoldGrayLabel, true, count > 0)).w(15);
		}
	}

	/** Gets the count of obtained items. */
	private int getObtainedCount(String id) {
		// Walks every selected item and keeps the amount of the last one whose id matches. With no
		// match the result is 0.
		int obtained = 0;
		for (InventoryItem i : selectedItems) {
			if (i.getId().equals(id))
				obtained = i.getAmount();
		}
		return obtained;
	}

	/**
	 * messageWidth and titleWidth size each tile in addDonateItem, and engageWidth and
	 * engageHeight size the engage button. A non-null textButton replaces the engage button that
	 * would otherwise be built.
	 */
	public static class DonateEventLayout {
		public boolean showTitle = true;
		public int contentPadding = 22;
		public int spacing = 30;
		public Color backgroundColor = SkinAssets.Colors.gray216Color;
		public Drawable background = SkinAssets.hardWhiteOutlineThin;
		public int topPadding = 35;
		public int titleWidth = 125;
		public int messageWidth = 130;
		public int engageHeight = 130;
		public Integer itemSpacing = 8;
		public int engageWidth = 145;
		public Task fontSet;
		public LabelStyle messageStyle = SkinAssets.LabelStyles.mediumGrayLabel;
		public int messageOffsetX = 0;
		public int messageOffsetY = 0;
		public boolean addSpacer;
		public boolean showInfoIcon;
		public int labelOffset = 10;
		public TextButton textButton;
		public LabelStyle zeroStyle = SkinAssets.LabelStyles.smallBoldGrayLabel;
	}
}
