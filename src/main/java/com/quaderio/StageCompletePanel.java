/*
 * Shows a checkmark above a "stage complete" label, with both optionally hidden from the start.
 * loadAssets queues the stage-complete sound for preloading.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

public class StageCompletePanel extends LayoutTable {
	private final Actor target;
	private final ArenaScreen.ArenaStageListener listener;
	private final ImageWidget checkmark;
	private final Label label;

	public static void loadAssets(AssetBundle bundle) {
		// The sound is queued here so it is loaded before playback is needed.
		bundle.add(Sound.class, "audio/arena/stageComplete.ogg", new SoundLoader.SoundParams());
	}

	public StageCompletePanel(boolean hidden, ArenaScreen.ArenaStageListener listener, final Actor target) {
		this.listener = listener;
		this.target = target;
		TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("arena.atlas");

		checkmark = new ImageWidget(atlas.findRegion("checkmark"));
		add(checkmark).center();
		label = new Label(Strings.stageComplete, Style.createBoldLabelStyle(34, Style.BLACK_ALT));
		add(label).padTop(36).center();
		// The origin is centred so any scaling or rotation of the checkmark pivots about its
		// middle.
		checkmark.setOrigin(checkmark.getWidth() / 2, checkmark.getHeight() / 2);

		if (hidden) {
			hideContent();
		}
	}

	public void hideContent() {
		// Only the children's alpha is zeroed, so the panel itself keeps its own alpha and layout
		// space.
		checkmark.getColor().a = 0;
		label.getColor().a = 0;
	}
}
