/*
 * Builds the featured-monster banner. createBanner nests tables showing, in order, rarity stars,
 * then a remote portrait stacked with a corner tag beside the stamps, name, affinity and stat
 * rows, and then the featured message. Name, stats and element come from the BattlerDefinition.
 * The image URL, message and gacha numbers come from the FeaturedMonster, cast to
 * DanceFeaturedMonster. buildStamps turns the stamp array into widgets. addLoadingBar only gives
 * the table a pewter-tinted drawable.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gacha.details.DanceFeaturedMonster;
import com.quaderio.gacha.details.FeaturedMonster;
import com.quaderio.gacha.ui.GachaStamp;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

public class GachaStampBanner extends FeaturedMonsterPanel.FeaturedMonsterConfig {

	public GachaStampBanner() {
		spacing = 40;
		textColor = UiStyles.white;
		accentColor = UiStyles.darkPlum;
	}

	@Override
	public Actor createBanner(final BattlerDefinition info, final String text, final FeaturedMonster featured, final Array<GachaStamp.StampData> stamps) {
		return new LayoutTable() {
			{
				// Only a DanceFeaturedMonster works here; any other FeaturedMonster subtype throws
				// ClassCastException as soon as the banner is built.
				final DanceFeaturedMonster monster = (DanceFeaturedMonster) featured;
				e(RarityWidgets.rarityStars(info.getStats())).c().w().t().n(65).v();
				e(new LayoutTable() {
					{
						e(new LayoutTable() {
							{
								// The corner tag table goes into the stack first, and the 250x250
								// image from getGachaUrl goes in second.
								e(new Stack() {
									{
										e(new LayoutTable() {
											{
												e(new ImageWidget(SkinAssets.loadDrawable("ui/management/eventTagCorner.png"), Scaling.none)).c().w().t().n(-10);
											}
										});
										e(new RemoteImage(featured.getGachaUrl(), 250, 250));
									}
								}).a(45, 0, 0, 30).v();
								ae().c().s(30f).f(30f).v();
							}
						}).c().g();

						e(new LayoutTable() {
							{
								am().d().f().m(15);
								ae().c().b(2).v();
								e(new LayoutTable() {
									{
										e(buildStamps(stamps)).c().u().a(-20, 0, 0, -35);
									}
								}).d().f().u().b(2).B(0).v();
								e(new LayoutTable() {
									{
										final Label label = new Label(info.getName(), UiStyles.simpleLabelStyle(36, UiStyles.white));
										label.setFitting(NewFontRenderer.Fitting.FIT);
										e(label).t().d().f();
									}
								}).t().m(10f).v();

								WidgetUtils.addGradientDividerDefault(this).m(15);
								// The element is resolved to an Affinity once. It then supplies
								// the icon id, tooltip and color, and it is the key for the
								// monster's gacha value shown beside that icon.
								final Affinity affinity = Affinity.resolve(info.getElement());
								e(AffinityIcons.create(affinity.id, affinity.getTooltip(), String.valueOf(monster.getGachaForAffinity(affinity)), affinity.getColor(), UiStyles.white)).v();
								// Stamina and power rating go through the int overload of addStat.
								// The event buff becomes text with "%" appended, so 15 shows as
								// "15%".
								addStat("stamina", Strings.aBm, monster.getGachaStamina());
								addStat("pr", Strings.bOB, monster.getPowerRating());
								addStat("eventtrophy", Strings.ajU, monster.getEventBuff() + "%");
								// The level range appears only for a max level above 1: a max
								// level of 5 gives "L1 - L5". For 1 or less, ae().e(36) is added
								// in its place.
								if(monster.getMaxLevel() > 1) {
									e(new Label("L1 - L" + Integer.toString(monster.getMaxLevel()), UiStyles.simpleLabelStyle(36, UiStyles.white))).o(12);
								} else {
									ae().e(36);
								}
							}

							private void addStat(final String id, final String name, final int val) {
								e(AffinityIcons.create(id, name, String.valueOf(val), UiStyles.white, UiStyles.white)).v();
							}

							private void addStat(final String id, final String name, final String val) {
								e(AffinityIcons.create(id, name, val, UiStyles.white, UiStyles.white)).v();
							}
						}).d().B(250).o(30);
					}
				}).d().f().a(0, 30f, 0, 30f).v();
				ae().c().v();

				e(new LayoutTable() {
					{
						// The message label is set to wrap, center alignment and FIT fitting
						// before it is added.
						final Label label = new Label(featured.getMessage(), UiStyles.simpleLabelStyle(32, UiStyles.white));
						label.setWrap(true);
						label.setAlign(TextAlign.CENTER);
						label.setFitting(NewFontRenderer.Fitting.FIT);
						label.setWrap(true);
						e(label).d().f();
					}
				}).a(0, 50f, 12, 50f).d().f().v();
				ae().c();
			}
		};
	}

	/**
	 * Adds one GachaStamp per entry, in array order; an empty array yields an empty table.
	 */
	private static Actor buildStamps(final Array<GachaStamp.StampData> stamps) {
		return new LayoutTable() {
			{
				for(final GachaStamp.StampData stamp : stamps) {
					e(new GachaStamp(stamp));
				}
			}
		};
	}

	@Override
	public void addLoadingBar(final LayoutTable t) {
		t.a(SkinAssets.tint(SkinAssets.white, UiStyles.pewter));
	}
}
