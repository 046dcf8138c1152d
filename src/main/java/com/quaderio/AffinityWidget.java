/*
 * Builds a table that shows an affinity's icon and an owned-monster count, with an optional header
 * strip tinted to the affinity colour and an optional grid of monster cells for that affinity's
 * team. One constructor looks the team up through setAffinity. The other takes the count directly
 * and passes a null team. populate does all the building, and the monster grid is the only part
 * that reads the team.
 */
package com.quaderio;

import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public class AffinityWidget extends LayoutTable {
	private final boolean showMonsters;
	private final boolean compact;
	private final boolean showHeader;

	public static void loadAssets(AssetBundle bundle) {
		AffinityIcons.loadAssets(bundle);
	}
	
	/**
	 * Goes through setAffinity, so the count shown is the team's total for this affinity as given
	 * by the collection rules.
	 */
	public AffinityWidget(Affinity affinity, boolean showMonsters, boolean showHeader) {
		this.showMonsters = showMonsters;
		this.showHeader = showHeader;
		this.compact = false;
		setAffinity(affinity);
	}
	
	/**
	 * showMonsters is false here, so populate never reaches team.getMonsters() with the null team
	 * it is given.
	 */
	public AffinityWidget(Affinity affinity, int monstersOwned, boolean showHeader) {
		this.showMonsters = false;
		this.compact = false;
		this.showHeader = showHeader;
		populate(affinity, monstersOwned, null);
	}

	/** Display the given Affinity with a wrapping set of views of the owned monsters */
	public void setAffinity(Affinity currentAffinity) {
		// Needs a MonsterCollectionManager registered with App, and the rules must return a team
		// for this affinity, because the team is dereferenced right away.
		final MonsterCollectionManager mcm = App.getManager(MonsterCollectionManager.class);
		final Team team = mcm.getCollection().getRules().getTeam(currentAffinity);
		populate(currentAffinity, team.getTotalFor(currentAffinity), team);
	}

	/**
	 * When showMonsters is true, team must be non-null. The header is the skin's filled white
	 * drawable tinted to the affinity colour.
	 */
	public void populate(final Affinity currentAffinity, final int monstersOwned, final Team team) {
		a();
		if (showHeader) {
			a(SkinAssets.tint(SkinAssets.hardWhiteFilled, currentAffinity.getColor()), false);
		}
		am().d().b();
		final LayoutTable items = new LayoutTable() {
			{
				e(AffinityIcons.createIcon(currentAffinity)).v(compact ? 21 : 26).o(compact ? 11 : 7).n(2).m(2).r(compact ? 0 : 1);
				e(new Label(DisplayFormatter.c(monstersOwned), Style.createLabelStyle(compact ? 28 : 34, Style.s), NewFontRenderer.Fitting.FIT));
			}
		};
		if (compact) {
			e(items).t().a(8, 31, 3, 9).v();
		} else {
			e(items).a(!showMonsters ? 6 : 9, 9, showMonsters ? 3 : 6, 9).v();
		}
		if (showMonsters) {
			e(new LayoutTable() {
				{
					// Adds one MonsterCell per team monster. Each cell's rarity art comes from the
					// battler looked up by the monster's name in BattlerRegistry, and its affinity
					// is resolved from monster.onDone().
					for (final Monster monster : team.getMonsters()) {
						final BattlerRegistry br = App.getManager(BattlerRegistry.class);
						final MonsterImages img = br.getBattler(monster.getName()).getStats();
						final Cell rarity = e(new MonsterCell()
								.setSize(compact ? 56 : 47)
								.setMonster(monster)
								.setRarity(img)
								.hideLeaderFlag()
								.hideCompleted()
								.hideBase()
								.setAffinity(Affinity.resolve(monster.onDone()))
								.build()).d().g();
						rarity.n(compact ? 7 : 2).o(compact ? 8 : 2);
					}
				}
			}).a(!compact ? 2 : 3, 22, compact ? 7 : 12, 22);
		}
	}
}
