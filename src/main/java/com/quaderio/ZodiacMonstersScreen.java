/*
 * A screen that lists the player's monsters for one zodiac. It shows the zodiac's icon and name in
 * the top bar, two rows of affinity bonuses, and a grid of monster cards. buildContent creates the
 * empty tables; setZodiac, setStats and setMonsters then fill them once the presenter attaches.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZodiacMonstersScreen extends BaseDetailScreen implements ZodiacMonstersView {

	Button close;
	private Label zodiacLabel;
	private Label titleLabel;
	private Table zodiacImage;
	private Table statsTable;
	private Table monstersTable;

	@Override
	public void load(final AssetBundle bundle) {
		super.load(bundle);
		bundle.add(Texture.class, "ui/common/shadowUp.png", new TextureLoader());
		ManagementButtonFactory.loadAssets(bundle);
		AffinityIcons.loadAssets(bundle);
	}

	@Override
	public void buildContent(final LayoutTable topBar, final LayoutTable content) {
		WidgetUtils.addRootBar(content, Fonts.skin, new Table() {
			{
				titleLabel = new Label(UiStyles.simpleLabelStyle(42, Color.WHITE));
				titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
				titleLabel.setAlign(TextAlign.CENTER);
				titleLabel.setMarkupEnabled(false);

				e(zodiacImage = new Table()).l(10);

				e(titleLabel);
			}
		}, close = createBackButton(), null);
		WidgetUtils.addGradientDividerDefault(content);

		statsTable = new Table();
		// Only this second table stays in the field and is added to the content.
		content.e(statsTable = new Table()).d().f().v();

		content.e(new Table() {
			{
				a(Fonts.tint(Fonts.white, UiStyles.darkPlum));
				e(zodiacLabel = new Label(UiStyles.simpleLabelStyle(32, UiStyles.white))).r(20).m(20);
			}
		}).d().f().v();

		content.e(monstersTable = new Table()).d().f().v();

		// Takes the space left over below the monster grid.
		content.ae().c().f();
	}

	@Override
	public void setZodiac(final MonsterZodiac zodiac, final String title) {
		zodiacLabel.setText(Strings.zodiacMonsters(zodiac.getDisplayName()));
		zodiacLabel.setAlign(TextAlign.CENTER);

		// The icon is added without clearing zodiacImage first, so each call adds one more icon.
		zodiacImage.e(AffinityIcons.createZodiacIcon(zodiac, 40));
		titleLabel.setText(zodiac.getDisplayName());
	}

	@Override
	public void setStats(final String statsText) {
		// Takes the first number followed by a percent sign. For example, "Boost 12.5%" gives a
		// bonus of "+12.5%"; with no match the bonus is empty. The same bonus is shown on all six
		// affinities.
		final Pattern p = Pattern.compile("\\d+.\\d+%");
		final Matcher m = p.matcher(statsText);
		final String bonus = m.find() ? "+" + m.group(0) : "";

		statsTable.a();
		UiStyles.tintBackground(statsTable, Color.TRANSPARENT);

		statsTable.e(new Table() {
			{
				// Each row holds three affinities separated by gradient dividers: rhythm, harmony
				// and voltage here, then melody, hype and flow below the inverted divider.
				am().c().f().a(10, 30, 10, 30);
				e(AffinityIcons.create(AffinityKeys.RHYTHM_KEY, Strings.rhythm, bonus, UiStyles.white, UiStyles.white)).v();
				WidgetUtils.addGradientDivider(this, Color.a("252630"), Color.a("2b2d38")).l(0);
				e(AffinityIcons.create(AffinityKeys.HARMONY_KEY, Strings.harmony, bonus, UiStyles.white, UiStyles.white));
				WidgetUtils.addGradientDivider(this, Color.a("252630"), Color.a("2b2d38")).l(0);
				e(AffinityIcons.create(AffinityKeys.VOLTAGE_KEY, Strings.voltage, bonus, UiStyles.white, UiStyles.white)).v();
			}
		}).c().x().f();

		WidgetUtils.addInvertedDivider(statsTable);

		statsTable.e(new Table() {
			{
				am().c().f().a(10, 30, 10, 30);
				e(AffinityIcons.create(AffinityKeys.MELODY_KEY, Strings.melody, bonus, UiStyles.white, UiStyles.white)).v();
				WidgetUtils.addGradientDivider(this, Color.a("252630"), Color.a("2b2d38")).l(0);
				e(AffinityIcons.create(AffinityKeys.HYPE_KEY, Strings.hype, bonus, UiStyles.white, UiStyles.white)).v();
				WidgetUtils.addGradientDivider(this, Color.a("252630"), Color.a("2b2d38")).l(0);
				e(AffinityIcons.create(AffinityKeys.FLOW_KEY, Strings.flow, bonus, UiStyles.white, UiStyles.white)).v();
			}
		}).c().x().f();
	}

	@Override
	public void setMonsters(Array<PlayerMonster> monsters, MonsterZodiac zodiac) {
		// The grid keeps only hatch-ready monsters of this zodiac, lays them out three to a row,
		// and fills the space instead when none match.
		MonsterGridUtils.populateMonsterGrid(monstersTable, monsters, zodiac);
	}

}
