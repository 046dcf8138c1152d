/*
 * Overlay for music-video pages. It shows an elapsed/total time label, a progress view with a
 * single bar, the headline, the body caption, a divider image and a formatted view count. As a
 * player listener, it passes onProgress to the bar and rewrites the time label; its other player
 * callbacks do nothing. fadeIn and fadeOut each add an action built by Actions with 0.3f.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.story.Story.StoryPage;
import com.quaderio.story.Story.StoryPage.StoryContentType;
import com.quaderio.util.TimeUtils;

public class StoryMusicVideoView extends LayoutTable implements NativeVideoPlayer.PlayerListener {

	private StoryProgressView progressView;
	private Label timeLabel;

	public StoryMusicVideoView(final StoryPage page) {
		// For any other content type the constructor returns before building anything, so
		// progressView and timeLabel stay null. onProgress checks for that null before touching
		// either one.
		if (page.getContentType() != StoryContentType.MUSIC_VIDEO) {
			return;
		}

		ae().c().f().v();
		e(new LayoutTable() {
			{
				e(new LayoutTable() {
					{
						e(timeLabel = new Label("", Style.TIME_LABEL, TextAlign.LEFT)).d().g().n(14).v();

						e(progressView = new StoryProgressView(new Array<>(new StoryPage[] { page }))).m(40).d().g().v();

						Label headline = new Label(page.getHeadline(), Style.createBoldLabelStyle(50, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT);
						headline.setMarkupEnabled(false);
						e(headline).d().g().m(10).v();

						Label caption = new Label(page.getBody(), Style.createBoldLabelStyle(50, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT);
						caption.setMarkupEnabled(false);
						e(caption).d().g().v();

						e(new ImageWidget(SkinAssets.tint(SkinAssets.white, Style.WHITE))).b(10, 2).r(20).m(10).v();

						e(new Label(Strings.viewCount(DisplayFormatter.formatNumber(page.getViews())), Style.createBoldLabelStyle(45, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().g()
								.v();
					}
				}).c().g().a().v();
				// The size of this spacer depends on the OS navigation vertical offset, so it
				// differs from platform to platform.
				ae().e(258 + App.getOs().getVerticalOffset(OS.VerticalOffsetType.NAVIGATION));
			}
		}).d().g();

	}

	public void fadeIn() {
		a(Actions.d(.3f));
	}

	@Override
	public void onProgress(float percent, int totalSeconds) {
		if (progressView == null)
			return;
		progressView.onProgress(percent, totalSeconds);

		// The elapsed part is cut to whole seconds, turned into milliseconds and raised by one
		// second. For example, percent 0.5 of 90 seconds gives 45 * 1000 + 1000 = 46000 ms against
		// a total of 90000 ms. At percent 0 it already reads 1000 ms.
		int secs = (int) (percent * totalSeconds) * 1000 + 1000;
		timeLabel.setText(String.format("%s / %s", TimeUtils.TimeStyle.NUMERIC_HOURS.format(secs), TimeUtils.TimeStyle.NUMERIC_HOURS.format(totalSeconds * 1000)));
	}

	@Override
	public void onVideoStarted() {

	}

	public void onPause() {

	}

	public void onResume() {

	}

	@Override
	public void onVideoStopped() {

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

	public void fadeOut() {
		a(Actions.c(.3f));
	}
}
