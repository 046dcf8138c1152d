/*
 * Declares what a zodiac monsters screen must accept from its presenter: the zodiac and title, the
 * stats text, and the monster list.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.MonsterZodiac;
import com.quaderio.player.inventory.PlayerMonster;

public interface ZodiacMonstersView extends ControllerBase.ControllerState {
	void setZodiac(final MonsterZodiac zodiac, final String title);

	void setStats(final String stats);

	void setMonsters(final Array<PlayerMonster> monsters, final MonsterZodiac zodiac);

}
