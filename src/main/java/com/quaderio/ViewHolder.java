package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Bundles the batch, stage and base view. None of the three may be null.
 */
public final class ViewHolder {
	public final Batch group;
	public final Stage stage;
	public final GameView baseView;

	public ViewHolder(Batch batch, Stage stage, GameView baseView) {
		this.group = Preconditions.checkNotNull(batch);
		this.stage = Preconditions.checkNotNull(stage);
		this.baseView = Preconditions.checkNotNull(baseView);
	}
}
