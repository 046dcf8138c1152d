/*
 * Shows a lock icon above a stage-number label, and on playUnlock runs a timed unlock animation.
 * The lock shrinks, pops and fades while the target actor shakes, the label slides down as it
 * fades, and the panel then removes itself from its parent.
 */
package com.quaderio;

import static com.quaderio.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

public class ArenaLockPanel extends LayoutTable {
	private final ImageWidget lockImage;
	private final Label label;
	private final Actor target;

	public ArenaLockPanel(final int stage, final Actor target) {
		this.target = target;
		// Touchable.disabled keeps the panel and its children from receiving touch events.
		setTouchable(Touchable.disabled);
		TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("arena.atlas");
		lockImage = new ImageWidget(atlas.findRegion("lock"));
		add(lockImage).center();
		// The origin is centred so the scaleTo steps in playUnlock scale the lock about its
		// middle.
		lockImage.setOrigin(lockImage.getWidth() / 2, lockImage.getHeight() / 2);
		label = new Label(Strings.stageNumber(stage), Style.createBoldLabelStyle(34, Style.BLACK_ALT));
		add(label).padTop(39).center();
	}

	public void playUnlock() {
		// Durations are frame counts over 30, so 49/30 is about 1.63 s. The lock's actions end
		// 33.5/30 s after the run block and the label's end at 32.5/30 s, so both finish before
		// removeActor fires at 35/30 s.
		addAction(sequence(
				delay(49.0f / 30.0f),
				run(() -> {
					final Actions.Sequence shakeChain = sequence(
							delay(4.0f / 30.0f),
							scaleTo(0.7f, 0.7f, 6.0f / 30.0f),
							delay(2.0f / 30.0f),
							parallel(scaleTo(2.0f, 2.0f, 5.0f / 30.0f), delay(3.0f / 30.0f, run(() -> target.addAction(new ShakeAction())))));

					lockImage.addAction(sequence(
							delay(9.0f / 30.0f),
							parallel(run(() ->  lockImage.addAction(new ShakeAction(17.0f / 30.0f, 10))), sequence(shakeChain, fadeOut(7.5f / 30.0f)))));

					label.addAction(sequence(delay(23.5f / 30.0f), parallel(fadeOut(9.0f / 30.0f), reposition(label.getX(), label.getY() - 28))));
				}),
				delay(35.0f / 30.0f), Actions.removeActor()));
	}

	public void show() {
		getColor().a = 1.0f;
	}
}
