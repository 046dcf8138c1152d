/*
 * Runs the results transition over the play screen. coverA is a black table; coverB holds the star
 * progress bar, a score counter (secondaryView) and the transition prompt (primaryView), all
 * placed from groundLevel like GameView's own counter. The constructor shows the prompt without
 * animation. playSequence then chains the cover steps, a switch to the counter, a crossfade back
 * to the prompt and finally the caller's script.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.gen.Strings;

public class TransitionView extends BaseView {
	private Table coverA, coverB;
	private StarProgressView progressBar;
	private Actor primaryView, secondaryView;

	public TransitionView(GameContext game, float centerX, float centerY, float groundLevel) {
		super(game);

		coverA = new Table() {
			{
				e(centerX, centerY);
				a(SkinAssets.tint(SkinAssets.white, new Color(Style.BLACK)));
			}
		};
		c(coverA);
		coverA.s().a = 0;

		coverB = new Table() {
			{
				e(centerX, centerY);

				progressBar = new StarProgressView(game);
				progressBar.c((centerX - StarProgressView.barWidth) / 2 - 2, groundLevel);
				c(progressBar);

				final float counterY = groundLevel + ScoreCounterView.labelOffset;
				final ScoreCounterView counter = new ScoreCounterView(game);
				counter.c((centerX / 2.0f) + -4.0f, counterY);
				c(counter);
				secondaryView = counter;

				final TextLabel promptLabel = ScoreCounterView.createLabel(Strings.transitionLabel);
				promptLabel.c(centerX / 2.0f, counterY);
				c(promptLabel);
				primaryView = promptLabel;
			}
		};
		c(coverB);

		progressBar.drawWithTransform(0.0f);

		// show the primary view without animating
		crossfade(true, false, 0f);
	}

	public void playSequence(final Task script) {
		final Actions.Sequence chain = Actions.d();
		chain.a(Actions.a(() -> coverA.a(Actions.a(0.7f, 0.75f))));
		chain.a(Actions.a(1.25f, Actions.a(Actions.a(() -> coverA.a(Actions.d(0.375f))), Actions.a(() -> coverB.a(Actions.d(0.375f))))));
		chain.a(Actions.a(0.375f, Actions.a(() -> {
			// With primary false and no animation, primaryView's s().a becomes 0 and
			// secondaryView's becomes 1, which shows the counter.
			crossfade(false, false, 0f);
			progressBar.drawWithTransform(0.0f);
			coverB.a(Actions.c(0.75f));
		})));
		chain.a(Actions.a(1.0f, Actions.a(() -> crossfade(true, true, 1.0f))));
		chain.a(Actions.a(1.0f, Actions.a(() -> Task.Runner.run(script))));
		a(chain);
	}

	/**
	 * When animated, front starts at 1 and back at 0, and each gets duration / 2 on coverB's
	 * chain; a duration of 1.0 gives each 0.5, and the back step is also passed 0.5 as its first
	 * argument.
	 */
	private void crossfade(boolean primary, boolean animate, float duration) {
		final Actor front = primary ? secondaryView : primaryView;
		final Actor back = primary ? primaryView : secondaryView;
		if (animate) {
			front.s().a = 1.0f;
			back.s().a = 0.0f;

			final Actions.Sequence chain = Actions.d();
			chain.a(Actions.a(() -> front.a(Actions.d(duration / 2.0f))));
			chain.a(Actions.a(duration / 2.0f, Actions.a(() -> back.a(Actions.c(duration / 2.0f)))));
			coverB.a(chain);
		} else {
			front.s().a = 0.0f;
			back.s().a = 1.0f;
		}
	}
}
