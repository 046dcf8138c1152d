/*
 * Lays out a wave counter, a tinted album table with the cover, the song title and the artist in
 * buildContent. show then slides these four actors in and hide slides them out. The SongScreen
 * setters fill them with text or a cover image. buildContent must run first, since the setters and
 * both animations use the actors and the list it creates.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;

public class SongScreenView extends BaseDetailScreen implements SongScreen {
	private Label waveLabel;
	private Label songLabel;
	private Label songArtist;
	private Table albumTable;

	private Array<Actor> animationActors;

	@Override
	public void hide(Action onHide) {
		Log.logVerboseObject("Starting hide animation");
		for (int index = 0; index < animationActors.size; index++) {
			Actor actor = animationActors.b(index);
			// Each actor's sequence begins with 2 * index / 60 s, which is 0 to 0.1 s across the
			// four actors. It then targets the actor's x minus half the full-screen layout width
			// and minus its own width, over 0.15 s.
			actor.a(Actions.b(Actions.b(2 * index / 60f), Actions.b(actor.I() - App.getLayoutWidth(ScreenType.FULL_SCREEN) / 2 - actor.H(), actor.J(), 0.15f, Interpolation.u)));
		}
		// The callback waits 0.15 + 2/60 + size * 2/60 s, about 0.32 s for four actors. That is
		// longer than the last actor's 0.1 s offset plus its 0.15 s.
		content.a(Actions.a(0.15f + 2 / 60f + animationActors.size * 2 / 60f, onHide::execute));
	}

	@Override
	public void show() {
		Log.logVerboseObject("Starting show animation");
		for (int index = 0; index < animationActors.size; index++) {
			Actor actor = animationActors.b(index);
			// Each actor starts half a layout width to the right of its x and returns to it in
			// 0.15 s, with the same per-index offset as hide.
			actor.a(Actions.b(Actions.b(2 * index / 60f), Actions.d(actor.I() + App.getLayoutWidth(ScreenType.FULL_SCREEN) / 2, actor.J()), Actions.a(1f), Actions.b(actor.I(), actor.J(), 0.15f,
					Interpolation.v)));
		}
	}

	@Override
	public void setAlbum(Affinity targetAffinity, String coverUrl) {
		albumTable.a();
		// Tints the table with the affinity color and adds a 200 by 200 cover for the given URL.
		albumTable.a(Fonts.tint(Fonts.white, targetAffinity.getColor()));
		albumTable.e(new CoverImage(coverUrl, 200, 200)).v(200).l(6);
	}

	@Override
	public void setArtist(String value) {
		// A null value throws from checkNotNull instead of showing empty text.
		songArtist.setText(Strings.artistPrefix + " " + Preconditions.checkNotNull(value));
	}

	@Override
	public void setSongTitle(String value) {
		songLabel.setText(Preconditions.checkNotNull(value));
	}

	@Override
	public void setWave(int waveNumber, int waveTotal) {
		// Wave 2 of 5 reads as the wave prefix followed by 2/5.
		waveLabel.setText(TextFormatter.format("%s %d/%d", Strings.wavePrefix, waveNumber, waveTotal));
	}

	@Override
	public void buildContent(LayoutTable table, LayoutTable content) {
		content.e(waveLabel = new Label(Style.createLabelStyle(50, Style.textColor))).r(113).m(20).v();
		content.e(albumTable = new Table()).v();
		content.e(songLabel = new Label(Style.createBoldLabelStyle(34, Style.textColor))).r(5).v();
		content.e(songArtist = new Label(Style.createLabelStyle(28, Style.textColor))).v();
		content.ae().c().f();
		// Must follow the creation of the labels and table above, so that the list holds the
		// actual actors.
		initAnimationActors();
	}

	/**
	 * The order of the list sets each actor's index, and with it the timing offset in show and
	 * hide.
	 */
	private void initAnimationActors() {
		animationActors = new Array<Actor>();
		animationActors.a(waveLabel);
		animationActors.a(albumTable);
		animationActors.a(songLabel);
		animationActors.a(songArtist);
		for (Actor actor : animationActors) {
			actor.s().a = 0f;
		}
	}
}
