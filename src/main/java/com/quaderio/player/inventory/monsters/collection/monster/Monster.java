/*
 * Wraps a PlayerMonster so the rest of the game can use it as one monster. Equality and hashing
 * both use the wrapped uuid. Affinity, state and price are read from the wrapped object on each
 * call rather than cached. The two methods that change the monster, updateStats and
 * advanceIncubation, notify the registered MonsterListeners afterwards.
 */
package com.quaderio.player.inventory.monsters.collection.monster;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.ListenerProxy;
import com.quaderio.Element;
import com.quaderio.RankInfo;
import com.quaderio.MonsterSelection;
import com.quaderio.MonsterListener;
import com.quaderio.Preconditions;
import com.quaderio.player.inventory.MonsterStats;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.items.Price;

/**
 * Represents a player's monster.
 */
public class Monster extends ListenerProxy<MonsterListener> {
	public enum State {
		INCOMPLETE, INCUBATING, READY_TO_HATCH, COMPLETE
	}

	private PlayerMonster m;

	public Monster(PlayerMonster monster) {
		m = Preconditions.notNull(monster);
	}

	/**
	 * Two wrappers around different PlayerMonster objects with the same uuid are equal, which
	 * matches hashCode, so hash sets and maps treat them as one monster.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Monster) {
			return getUuid().equals(((Monster) obj).getUuid());
		} else {
			return false;
		}
	}

	public int getAffinity(Element e) {
		return m.getStats().getMap().g("affinities").e(e.getSymbol());
	}

	public int getElementAffinity(Element e) {
		return getAffinity(e);
	}

	public int getLevel() {
		return m.getLevel();
	}

	public void addListener(MonsterListener listener) {
		add(listener);
	}

	public void removeListener(MonsterListener listener) {
		remove(listener);
	}

	public void a(MonsterListener listener) {
		add(listener);
	}

	public void b(MonsterListener listener) {
		remove(listener);
	}

	/**
	 * The maximum starts at 0, so an empty affinity map or all-negative values yield 0; affinities
	 * 3 and 7 yield 7.
	 */
	public int getMaxAffinity() {
		final ObjectMap<String, Object> map = m.getStats().getMap().g("affinities");
		int best = 0;
		for (String key : map.g()) {
			best = Math.max(best, map.e(key));
		}
		return best;
	}

	public RankInfo getDescriptor() {
		return MonsterSelection.getRankInfo(m);
	}

	public Element onDone() {
		return m.getElement();
	}

	/** @deprecated Use methods from {@link Monster} directly. */
	@Deprecated
	public PlayerMonster getPlayerMonster() {
		return m;
	}

	public String getName() {
		return m.getId();
	}

	/** {@link #getName} under the names that the widgets use. */
	public String getMonsterId() {
		return getName();
	}

	public String getUuid() {
		return m.uuid;
	}

	public MonsterStats getStats() {
		return m.getStats();
	}

	/**
	 * Checks run in order and the first unmet one decides the state; for example, all pieces
	 * present and ready to hatch but not hatched gives READY_TO_HATCH.
	 */
	public State getState() {
		final State s;
		if (!m.hasAllPieces()) {
			s = Monster.State.INCOMPLETE;
		} else if (!m.isHatchReady()) {
			s = Monster.State.INCUBATING;
		} else if (!m.isHatched()) {
			s = Monster.State.READY_TO_HATCH;
		} else {
			s = Monster.State.COMPLETE;
		}
		return s;
	}

	/** Updates the {@link MonsterStats statistics} for the monster from the given map. */
	public void updateStats(GdxMap<String, Object> map) {
		m.populate((ObjectMap) map);
		// Listeners are notified only after populate, so they read the new stats.
		listeners.onMonsterUpdated(this);
	}

	public void advanceIncubation() {
		if (getState() == State.COMPLETE) {
			throw new IllegalStateException();
		}
		// Zeroes the completion time and clears the hatch state, then reports onMonsterChanged
		// rather than onMonsterUpdated.
		m.setCompletionTime(0);
		m.clearHatch();
		listeners.onMonsterChanged(this);
	}

	public Price getSellPrice() {
		return new Price(Currency.CurrencyType.FREE, m.getSellPrice());
	}

	@Override
	public int hashCode() {
		return m.uuid.hashCode();
	}

	@Override
	public String toString() {
		return "<Monster " + this.m.uuid + "/>";
	}
}
