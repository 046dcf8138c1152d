package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;

/**
 * A utility class for the different ways to render the monster grid
 * 
 */
public class MonsterGridUtils {

	/**
	 * Populates a table with a scrollable grid of monster cards. It takes in a grid table and populates it with the scroll
	 * pane and the scroll pane contents (which is a grid table of monster cards)
	 * 
	 * @param table
	 *            is the table to populate the monster grid and the scrollbar
	 * @param monsters
	 *            contains the list of monsters to populate
	 * @param zodiac
	 *            To filter out unwanted monsters
	 */
	public static void populateMonsterGrid(LayoutTable table, Array<PlayerMonster> monsters, MonsterZodiac zodiac) {
		// there can only be three monsters per row
		final int columnsPerRow = 3;

		// manipulated array to contain monsters matching our zodiac
		Array<PlayerMonster> monsterList = new Array<>();

		// transparent background
		table.a(Fonts.tint(Fonts.white, Color.TRANSPARENT));

		// getting all monsters matching the zodiac
		for (PlayerMonster monster : monsters) {
			// Only monsters of the requested zodiac that are also hatch-ready make it into the
			// grid; every other monster is dropped here.
			if (monster.getZodiac() == zodiac && monster.isHatchReady()) {
				monsterList.a(monster);
			}
		}

		// An empty filtered list builds no grid at all, so the table only gets a filler row that
		// takes the space.
		if (monsterList.size > 0) {
			// all monster cards
			ScrollGrid monstersGrid = new ScrollGrid(2, new int[] { columnsPerRow, 0 }, new int[] { IntMath.ceilDivide(monsterList.size, columnsPerRow), 0 });
			monstersGrid.getGrid(0).setPadding((float) 75);

			monstersGrid.setScrollStyle(Fonts.scrollBar);
			monstersGrid.setShadow(Fonts.skin.d("scrollShadow"));

			// display of monster grid
			for (int x = 0; x < monsterList.size; x++) {
				// Cards fill row by row, left to right: with 3 columns, index 4 lands at column 1,
				// row 1, and index 7 at column 1, row 2.
				final int column = x % columnsPerRow;
				final int row = x / columnsPerRow;
				final Actor card = createMonsterCard(monsterList.b(x), 170);
				monstersGrid.getGrid(0).set(column, row, card);
			}

			table.e(monstersGrid.build()).c().g().w().r(30);
		}
		// fills the remaining space when no monsters match the zodiac
		else {
			table.ae().c().f();
		}

		// The filtered list is only a working copy, so it is emptied once the cards have been
		// placed.
		monsterList.a();
	}

	/**
	 * Builds a single horizontal scrolling row of hatch-ready cards for the zodiac, and shows a
	 * centred message instead when none match. A null monster array counts as empty.
	 */
	public static void populateMonsterScroll(LayoutTable table, Array<PlayerMonster> monsters, MonsterZodiac zodiac) {
		Table monsterScroll = new Table();
		boolean firstMonster = true;
		int count = 0;
		if (monsters != null) {
			for (int x = 0; x < monsters.size; x++) {
				PlayerMonster monster = monsters.b(x);
				if (monster.getZodiac() == zodiac && monster.isHatchReady()) {
					// The first card gets a wider left inset (40 instead of 15), so the row starts
					// away from the edge.
					Cell<Actor> cell = monsterScroll.e(createMonsterCard(monster, 141)).a(20, firstMonster ? 40 : 15, 10, 10);
					cell.b();
					firstMonster = false;

					count++;
				}
			}
		}

		if (count > 0) {
			// A trailing filler cell with a fixed width of 40 leaves space after the last card.
			monsterScroll.ae().B(40).c().f();
			ActorContainer scrollPane = new ActorContainer(monsterScroll);
			table.e(scrollPane).e((float) 225).d().f();

			scrollPane.a(Fonts.scrollBarHorizontal);
			// Scrolling is turned on for the horizontal axis only, since the cards sit in a single
			// row.
			scrollPane.b(false, true);
		}
		// displays absence of available monsters from selected zodiac
		else {
			Label label = LabelBuilders.builder(Strings.noZodiacMonsters(zodiac.getLocalizedName())).style(UiStyles.simpleLabelStyle(42, UiStyles.white)).align(TextAlign.CENTER)
					.fitting(NewFontRenderer.Fitting.WRAP).build();
			table.e(label).B((float) 400).e((float) 200);
		}

	}

	public static Actor createMonsterCard(final PlayerMonster monster, int iconSize) {
		// A monster without a battler definition gets no affinity and no skill overlay.
		final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(monster.getId());

		final MonsterCell cell = new MonsterCell();
		cell.setSize(iconSize);
		if (battler != null) {
			cell.setAffinity(Affinity.resolve(battler.getElement()));
		}
		cell.setMonsterVec(monster.getId())
				.setZodiac(monster.getZodiac())
				.addEventOverlay(monster.getEventType())
				.addSkillOverlay(battler != null ? monster.getPassive() : null);

		// Max-level monsters show the max-level string in place of their level number, both tinted
		// by the same colour markup.
		if (monster.getLevel() == monster.getMaxLevel()) {
			cell.setBottomText(monster.getName() + " {#fef26f| " + Strings.maxLevel + "}");
		} else {
			cell.setBottomText(monster.getName() + " {#fef26f|L" + monster.getLevel() + "}");
		}
		return cell.build();
	}
}
