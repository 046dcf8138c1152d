package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The player's arena statistics.
 */
public class ArenaStats extends AnnotatedDataObject<ArenaStats.StatsListener> {
	public interface StatsListener {
		public void onStageChanged(ArenaStats stats, int old, int newStage);

		@FieldChangeHandler(fieldName = "elo")
		public void onEloChanged(ArenaStats stats, int old);
	}

	@SerializedField(name = "elo")
	private int elo;
	@SerializedField(name = "highest_elo")
	private int highestElo;
	@SerializedField(name = "stage")
	private int stage;
	@SerializedField(name = "highest_stage")
	private int highestStage;
	@SerializedField(name = "plays")
	private int plays;
	@SerializedField(name = "wins")
	private int wins;
	@SerializedField(name = "losses")
	private int losses;

	//Whether or not the stats have been loaded at least once.
	private transient boolean loaded;

	public int getElo() {
		return elo;
	}

	public int getStage() {
		return stage;
	}

	@Override
	public void load(GdxMap<String, Object> map) {
		int old = stage;
		super.load(map);

		// Listeners hear only real stage changes. A first load that leaves stage at 0 notifies no
		// one.
		if (stage != old) {
			//Report -1 as the old stage during the initial load.
			listeners.onStageChanged(this, !loaded ? -1 : old, stage);
		}
		loaded = true;
	}
}
