/*
 * Groups several UI config classes that each set inherited fields in an initializer or
 * constructor. The outer class builds the four crew tab widgets. ButtonRowStyle sets a report
 * menu's header, rows and button styles, and InboxButtonStyle sets inbox label styles and a locked
 * cell. RewardRowStyle sets reward-row sizing and builds one cell per reward, and
 * ConversationStyle sets conversation colours, input and button layout. The overrides place
 * widgets into the LayoutTable they are given.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class RewardCellStyles extends CrewTabScreen.CrewTabConfig {

	{
		// The four factories differ only in createTab's second and third flags, covering all four
		// combinations; the last flag is false for each.
		firstWidget = tab -> UiStyles.createTab(tab.getTitle(), false, true, false);
		fourthWidget = tab -> UiStyles.createTab(tab.getTitle(), false, false, false);
		thirdWidget = tab -> UiStyles.createTab(tab.getTitle(), true, false, false);
		secondWidget = tab -> UiStyles.createTab(tab.getTitle(), true, true, false);
	}
	
	public static class ButtonRowStyle extends ReportUserModel.ReportConfig {
		{
			// The header is a stretched line tinted pink from the white drawable, placed between
			// two aG() calls on the table.
			headerBuilder = table -> {
				table.aG();
				ImageWidget topLine = new ImageWidget(SkinAssets.tint(SkinAssets.white, UiStyles.pink));
				topLine.a(Scaling.stretch);
				table.e(topLine).a(true, false).e(2).c().f();
				table.aG();
			};
			// One style instance is shared by labelStyle and every row label built by rowBuilder.
			final LabelStyle buttonRowLabelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
			backgroundColor = Color.TRANSPARENT;
			labelStyle = buttonRowLabelStyle;
			spacing = 0;
			iconDrawable = null;
			width = 100;
			padY = 20;

			divider = SkinAssets.tint(SkinAssets.white, UiStyles.steel);
			showDivider = true;
			buttonStyle = UiStyles.ButtonStyles.hardButtonBySize(36, true);

			dividerBuilder = WidgetUtils::addGradientDividerDefault;

			// Each call builds a style from hardButtonBySize(36, false) and sets its font gold,
			// while altButtonStyle returns the true variant with no change.
			buttonStyleSupplier = () -> {
				final TextButton.TextButtonStyle coloredStyle = UiStyles.ButtonStyles.hardButtonBySize(36, false);
				coloredStyle.fontColor = UiStyles.gold;
				return coloredStyle;
			};
			altButtonStyle = () -> UiStyles.ButtonStyles.hardButtonBySize(36, true);

			// The row argument is not used; each row is the text on a background bar with 86 and a
			// transparent tint.
			rowBuilder = (table, skin, text, row) -> {
				WidgetUtils.addBackgroundBar(table, skin, new Label(text, buttonRowLabelStyle), null, null, 86,
						SkinAssets.tint(SkinAssets.white, Color.TRANSPARENT));
			};
		}

		/**
		 * The button is added to the table as is, with no further cell settings.
		 */
		@Override
		public void a(LayoutTable table, Button b) {
			table.e(b);
		}
	}

	public static class InboxButtonStyle extends InboxView.InboxViewConfig {
		{
			headerStyle = UiStyles.simpleLabelStyle(36, ChatColors.mutedBlue);
			footerStyle = UiStyles.simpleLabelStyle(34, UiStyles.steel);
			badgeStyle = UiStyles.simpleLabelStyle(36, ChatColors.mutedBlue);
			cellLayout = WidgetUtils::addGradientDividerDefault;
			emptyLabelStyle = UiStyles.simpleLabelStyle(36, UiStyles.white).copy();
			titleSpacing = 10;
			cellSpacing = 10;
			lockStyle = SkinAssets.LabelStyles.smallWhiteLabel.copy();
			lockStyle.fontColor = ChatColors.mutedBlue;
			footerSpacing = 15;

		}

		@Override
		public void addLockedCell(LayoutTable table) {
			// The locked cell shows the lock message that Events returns for the "inbox" key,
			// passed as the cell's second argument with null as the first.
			final Events flm = App.getManager(Events.class);
			table.e(new MessageCenterScreenLayout.MessageCenterCell(null, flm.getLockMessage("inbox")));
		}

	}

	public static class RewardRowStyle extends RewardRow.Config {

		public RewardRowStyle() {
			captionStyle = new LabelStyle(SkinAssets.Fonts.mediumItalicFont, 24, UiStyles.white);
			gap = 10;
			rowHeight = 46;
			iconSize = 26;
			buttonHeight = 78;
			amountStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
			titleColor = UiStyles.white;
			subtitleColor = UiStyles.steel;
			iconHeight = 85;
			arrowOffset = -90;
			buttonStyle = UiStyles.ButtonStyles.hardButtonBySize(36, true);
			secondaryIcon = null;
			padding = 0;
			subtitleStyle = UiStyles.simpleLabelStyle(32, UiStyles.white).copy();
			tooltipStyle = UiStyles.simpleLabelStyle(28, ChatColors.mutedBlue).copy();
			iconPadding = 25;
			rowPad = 8;
			titleGap = 35;
			rowSpacing = 50;
			innerPad = 15;
			nameColor = UiStyles.white;
			grayButton = UiStyles.ButtonStyles.grayButtonBySize(32);
			normalButton = UiStyles.ButtonStyles.normalButtonBySize(32);
			dividerBuilder = WidgetUtils::addGradientDividerDefault;
			labelStyleSupplier = () -> UiStyles.simpleLabelStyle(30, UiStyles.ashGrey);
			headerStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
			labelFactory = (gift, skin) -> UiStyles.labelStyleAlt(32, UiStyles.white);
			buttonStyler = button -> {
				button.a(UiStyles.ButtonStyles.greenButtonBySize(32));
			};
			textColor = UiStyles.white;
			// buttonHeight is read from the field each time the lambda runs, so a later change to
			// it still takes effect; b receives 150 and buttonHeight, which is 78 unless changed.
			buttonLayout = (table, button) -> {
				table.e(button).m(20).b(150, buttonHeight);
			};
			headerLabelStyle = UiStyles.simpleLabelStyle(37, UiStyles.white);
			lineColor = UiStyles.white;
			backgroundDrawable = SkinAssets.black;
			backgroundBuilder = table -> table.a(SkinAssets.tint(SkinAssets.white, Color.CLEAR));

			extraWidth = 0;

			// Each reset assigns a new smallFillProgressStyle to fontStyle.
			onReset = () -> {
				fontStyle = UiStyles.smallFillProgressStyle();
			};
		}

		/**
		 * Registers the gift icon and blue arrow textures plus MonsterCell's own assets.
		 */
		@Override
		public void a(AssetBundle bundle) {
			bundle.add(Texture.class, "ui/gift/giftIconNormal.png", new TextureLoader());
			bundle.add(Texture.class, "ui/gift/blueArrow.png", new TextureLoader());
			MonsterCell.loadAssets(bundle);
		}

		/**
		 * Fills one reward cell and appends its icon actor to iconArr. A "monster" reward gets a
		 * 100-size MonsterCell whose affinity and rarity come from the BattlerRegistry definition
		 * for reward.id. Other types get a RewardBuilder icon with padding 98. Both add the label
		 * "amount name"; for example, amount 3 and name "Slime" give "3 Slime".
		 */
		@Override
		public void a(LayoutTable table, final Reward reward, Array<Actor> iconArr) {
			if (reward.type.equals("monster")) {
				table.e(new LayoutTable() {
					{
						final MonsterCell monsterCell = new MonsterCell();
						final BattlerDefinition def = App.getManager(BattlerRegistry.class).getBattler(reward.id);
						monsterCell.setSize(100);
						monsterCell.setMonsterVec(reward.id);
						monsterCell.setAffinity(Affinity.resolve(def.getElement()));
						monsterCell.setRarity(def.getStats());
						final Actor theMonster = monsterCell.build();
						e(theMonster);
						e(new Label(reward.amount + " " + reward.name, UiStyles.simpleLabelStyle(32, UiStyles.white))).d().t().n(25);
						a(Touchable.enabled);
						// This RewardBuilder is built only for its click listener; the actor it
						// returns is not used, and the wrapper table forwards clicks to the
						// listener when one exists.
						final RewardBuilder theReward = new RewardBuilder(reward);
						theReward.build();
						a((Actor.a) () -> {
							if (theReward.getClickListener() != null) {
								theReward.getClickListener().a();
							}
						});
						// The monster actor, not the wrapper table, is what goes into iconArr.
						iconArr.a(theMonster);
					}
				}).d().t().o(290);
			} else {
				final RewardBuilder theReward = new RewardBuilder(reward).setPadding(98);
				final Actor theIcon = theReward.build();
				// Here the listener is set on the icon itself, and the outer table also forwards
				// clicks to it.
				theIcon.d(theReward.getClickListener());
				table.e(theIcon);
				table.e(new Label(reward.amount + " " + reward.name, UiStyles.simpleLabelStyle(32, UiStyles.white))).d().t().n(20);
				table.a((Actor.a) () -> {
					if (theReward.getClickListener() != null) {
						theReward.getClickListener().a();
					}
				});
				iconArr.a(theIcon);
			}
		}
	}

	public static class ConversationStyle extends ConversationScreen.ConversationConfig {

		public ConversationStyle() {
			dividerColor = UiStyles.white;
			maxWidth = 600;
			bodyStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
			titleColor = UiStyles.white.d();
			subtitleColor = UiStyles.orchid.d();
			titleStyle = UiStyles.simpleLabelStyle(38, Color.BLACK);
			subtitleStyle = UiStyles.simpleLabelStyle(38, UiStyles.white);
			inputStyle = ConversationInput.Style.DANCE;
			labelCallback = label -> label.setFontSize(30);
			onTitleReady = WidgetUtils::addGradientDividerDefault;
			buttonFactory = input -> input;
			onBottomReady = bottomTable -> {
				WidgetUtils.addColorLine(bottomTable, Color.valueOf("3d3e4c"));
			};

			// The overlay argument is not used; the root gets the dark chat background and then
			// the report button.
			layoutButtons = (root, overlay, reportBtn) -> {
				root.a(SkinAssets.tint(SkinAssets.white, ChatColors.darkBackground));
				root.e(reportBtn).o(15).n(15);
			};
		}

		/**
		 * A new style is created on each call.
		 */
		@Override
		public LabelStyle createLabelStyle() {
			return new LabelStyle(SkinAssets.Fonts.mediumFont, UiStyles.cloudGrey);
		}

		/**
		 * Adds nothing to the header table.
		 */
		@Override
		public void configureHeader(LayoutTable table) {
		}
	}
}
