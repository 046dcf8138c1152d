/*
 * Draws one bar per story page and moves the bar of the current page. The four arrays are indexed
 * by page and each gets one entry per page in the constructor. Image pages fill their own bar
 * through a(delta), while video pages take player onProgress. setIndex marks earlier bars full and
 * the rest empty. enableBar lets an image bar start counting, and resetBar attaches the task run
 * on completion.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.story.Story.StoryPage;
import com.quaderio.ui.widgets.ProgressBar;

public class StoryProgressView extends LayoutTable implements NativeVideoPlayer.PlayerListener {
	private Array<Boolean> active = new Array<>();
	private Array<ProgressBar> bars = new Array<>();
	private Array<Float> progress = new Array<>();
	private Array<Boolean> videoFlags = new Array<>();

	private int currentIndex;
	private boolean paused;

	public StoryProgressView(Array<StoryPage> pages) {
		e(new LayoutTable() {
			{
				for (int i = 0; i < pages.size; i++) {
					ProgressBar.ProgressBarStyle style = Style.ProgressBars.createAlternate();
					style.fullColor = new Color(1f, 1f, 1f, .6f);
					style.emptyColor = new Color(.5f, .5f, .5f, .6f);
					final ProgressBar bar = new ProgressBar(0, 1, style);
					e(bar).c().w().g().a(14, 2, 0, 2).e(3);
					bars.a(bar);
					videoFlags.a(pages.b(i).hasVideo());
					progress.a(0f);
					active.a(false);
				}
			}
		}).d().g().n(12).o(12);

		new ImageWidget(SkinAssets.white).a(Scaling.stretch);
	}

	// Image-only pages fill their bar over six seconds
	@Override
	public void a(float delta) {
		// Counting needs an image page whose bar is enabled, progress below 6, and no pause. With
		// progress 5.8 and delta 0.5, the sum clamps to 6, the bar gets 6 / 6 = 1 and the
		// completion task runs. From then on the below-6 check fails, so completion fires once per
		// fill.
		if (!videoFlags.b(currentIndex) && active.b(currentIndex) && progress.b(currentIndex) < 6 && !paused) {
			progress.b(currentIndex, MathUtil.clamp(progress.b(currentIndex) + delta, 0, 6));
			bars.b(currentIndex).setValue(progress.b(currentIndex) / 6);
			if (progress.b(currentIndex) >= 6) {
				Task.Functions.run(bars.b(currentIndex).getOnComplete());
			}
		}
	}

	@Override
	public void onVideoStarted() {

	}

	@Override
	public void onProgress(float percent, int totalSeconds) {
		// Video pages use the player's percent directly as the bar value; image pages ignore
		// player progress.
		if (videoFlags.b(currentIndex)) {
			bars.b(currentIndex).setValue(percent);
		}
	}

	@Override
	public void onVideoStopped() {

	}

	public void onResume() {

	}

	@Override
	public void onPlaybackReady() {

	}

	@Override
	public void onPlaybackError() {

	}

	@Override
	public void onResize(float width, int height) {

	}

	public void setIndex(int i) {
		currentIndex = i;
		for (int b = 0; b < bars.size; b++) {
			bars.b(b).clearActions();
			bars.b(b).b(false);
			// The current page's progress drops to 0, so its timer restarts. Earlier entries get
			// 1f, and a() only ever reads the current index.
			bars.b(b).setValue(b < i ? 1 : 0);
			progress.b(b, b < i ? 1f : 0f);
			bars.b(b).b(true);
		}
	}

	public void enableBar(int index) {
		// setIndex never clears active, so a bar stays enabled once enableBar has been called for
		// it.
		active.b(index, (Boolean) true);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void resetBar(int i, Task onComplete) {
		ProgressBar bar = bars.b(i);
		bar.setValue(0);
		bar.setOnComplete(onComplete);
	}
}
