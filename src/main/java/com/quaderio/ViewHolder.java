package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Bundles the batch, stage and base view. None of the three may be null.
 */
public final class ViewHolder {
	public final Batch group;
	public final Stage stage;
	public final GameView baseView;
	/** Actions run once a bonus wave may start (LoadBonusWave waits on this signal). */
	public final java.util.List<Action> onBonusReady = new java.util.ArrayList<>();

	public ViewHolder(Batch batch, Stage stage, GameView baseView) {
		this.group = Preconditions.checkNotNull(batch);
		this.stage = Preconditions.checkNotNull(stage);
		this.baseView = Preconditions.checkNotNull(baseView);
	}
}
