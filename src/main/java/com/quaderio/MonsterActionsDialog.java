/*
 * Configures the monster inventory-full dialog. titleBuilder builds a header with a centred title
 * over the drawable that the "ui.root.background" route returns. screenBuilder lays out a wrapped
 * title and three image buttons. Each button closes the current screen and then slides up either
 * the buy-slots screen, charged with the given price, or the monster team list. loadAssets
 * registers the six textures that the buttons later load by the same paths.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.common.SlideupHeader;
import com.quaderio.app.ui.management.buy.BuySlotsScreen;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.team.MonsterTeamListController;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.items.Price;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class MonsterActionsDialog extends InventoryFullLayout.InventoryFullConfig {
	private final Price price;
	private final App app;

	public MonsterActionsDialog(App app, Price price) {
		// Both are used again by the button click handlers long after construction.
		this.price = Preconditions.notNull(price);
		this.app = Preconditions.notNull(app);
		maxSpend = 440;
		showSpendButton = false;

		// The label ignores touches, so touches on it reach the tables around it instead.
		titleBuilder = (table, skin, title) -> {
			final Label label = new Label(title, UiStyles.labelStyle(36, SkinAssets.Colors.whiteColor));
			label.setFitting(NewFontRenderer.Fitting.FIT);
			label.setAlign(TextAlign.CENTER);
			label.a(Touchable.disabled);
			// The route result is cast to Drawable, so a route returning another type throws
			// ClassCastException here. The same background is set again on the inner table.
			table.a((Drawable) app.getRoutes().call("ui.root.background"), true);
			SlideupHeader.addHeader(table);
			table.e(new LayoutTable() {
				{
					e(label).b().e(80).c();
					aD();
					a((Drawable) app.getRoutes().call("ui.root.background"), true);
				}
			});
			WidgetUtils.addDefaultDivider(table);
		};
		screenBuilder = (table, title, screen) -> {
			table.e(createTitle(title)).r(30).B(550).v();
			table.e(new LayoutTable() {
				{
					am().c();
					// The button text also serves as its identity in the click handler, so the
					// buy-slots branch relies on Strings.uv being passed for the third button.
					e(buildTeamButton(Strings.bOo, SkinAssets.loadDrawable("ui/misc/powerUp.png"), SkinAssets.loadDrawable("ui/misc/powerUp_down.png"), screen));
					e(buildTeamButton(Strings.bsM, SkinAssets.loadDrawable("ui/misc/sell.png"), SkinAssets.loadDrawable("ui/misc/sell_down.png"), screen)).n(10);
					e(buildTeamButton(Strings.uv, SkinAssets.loadDrawable("ui/misc/buySlots.png"), SkinAssets.loadDrawable("ui/misc/buySlots_down.png"), screen)).n(10);
				}
			}).a(0, 20, 40, 20).c().f();
			// childrenOnly lets the buttons take touches while the table's own area does not.
			table.a(Touchable.childrenOnly);
		};
	}

	@Override
	public void loadAssets(AssetBundle b) {
		// The parent's assets are registered first, then the six button textures.
		super.loadAssets(b);
		b.add(Texture.class, "ui/misc/buySlots.png", new TextureLoader());
		b.add(Texture.class, "ui/misc/buySlots_down.png", new TextureLoader());
		b.add(Texture.class, "ui/misc/sell.png", new TextureLoader());
		b.add(Texture.class, "ui/misc/sell_down.png", new TextureLoader());
		b.add(Texture.class, "ui/misc/powerUp.png", new TextureLoader());
		b.add(Texture.class, "ui/misc/powerUp_down.png", new TextureLoader());
	}

	/**
	 * Combines an ImageButton, using the up and down drawables, with a centred, untouchable label
	 * wrapped with 120 as its first padding value.
	 */
	private LayoutTable buildTeamButton(final String text, final Drawable upDrawable, final Drawable downDrawable, final LayoutScreen screen) {
		return new LayoutTable() {
			{
				final Label label = new Label(text, UiStyles.simpleLabelStyle(36, UiStyles.white));
				label.setAlign(TextAlign.CENTER);
				label.setFitting(NewFontRenderer.Fitting.FIT);
				label.a(Touchable.disabled);

				a(new Actor[]{new ImageButton(upDrawable, downDrawable), WidgetUtils.wrapWithPaddingEach(new LayoutTable() {
					{
						e(label).h(150).d().g();
					}
				}, 120, 0, 0, 0)});

				// The current screen is closed before the next is pushed. Strings.uv opens
				// BuySlotsScreen for the MONSTER inventory with an empty callback. Any other text
				// opens the team list on its MONSTERS tab, and analytics records "Power" for
				// Strings.bOo and "Sell" for everything else.
				a((Actor.a) () -> {
					screen.close();
					if (text.equals(Strings.uv)) {
						Analytics.track("inventory,full", "choice", "Slots");
						app.getStages().pushScreenWithTransition(null, new BuySlotsScreen(InventoryType.MONSTER, price, () -> {}), new SlideInTransition(Direction.UP)).runSequence();
					} else {
						Analytics.track("inventory,full", "choice", text.equals(Strings.bOo) ? "Power" : "Sell");
						app.getStages().pushScreenWithTransition(null, new MonsterTeamListScreen(app, MonsterTeamListController.MonsterTeamListTab.MONSTERS), new SlideInTransition(Direction.UP)).runSequence();
					}
				});
			}
		};
	}

	/**
	 * Unlike the header label, this title wraps onto several lines.
	 */
	private Label createTitle(String title) {
		final Label label = new Label(title, UiStyles.simpleLabelStyle(36, UiStyles.white));
		label.setWrap(true);
		label.setAlign(TextAlign.CENTER);
		label.a(Touchable.disabled);
		return label;
	}
}
