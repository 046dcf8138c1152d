/*
 * Full-size overlay that takes swipes and taps on a story, but only when the story allows
 * comments. A swipe is passed to onSwipe unless p() still reports entries. Taps alternate between
 * running onReverse and onAdvance. The per-frame a(float) adds up delta and runs onReverse once,
 * when elapsed passes 3 while forward is still true.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.debug.Log;
import com.quaderio.story.Story;
import com.quaderio.util.Direction;

public class StorySwipeOverlay extends Table {
	private float elapsed;
	/**
	 * Chooses which action the next tap runs and gates the timer in a(float); it starts true.
	 */
	private boolean forward = true;
	private final Action onAdvance;
	private final Action onReverse;

	public StorySwipeOverlay(Story story, Task.FailureCallback<Direction> onSwipe, Action onAdvance, Action onReverse) {
		this.onAdvance = onAdvance;
		this.onReverse = onReverse;
		// Only show the swiper when users can comment
		if (story.getAllowComments()) {
			a(Touchable.enabled);
			b(createSwipeListener(onSwipe));
			e(createTapArea()).c().f().v();
		}
	}

	@Override
	public void a(float delta) {
		super.a(delta);
		if (!forward) {
			return;
		}
		elapsed += delta;
		// The timer stops counting once forward is false, so it fires at most once until a tap
		// sets forward back to true.
		if (elapsed > 3) {
			Action.Dispatcher.run(onReverse);
			forward = false;
		}

	}

	private ClickHandler createSwipeListener(Task.FailureCallback<Direction> onSwipe) {
		return SwipeListeners.createSwipeListener((direction) -> {
			// Ignore swipes while an action is still running
			if (p().size > 0) {
				Log.logVerboseObject("Ignoring this swipe, swipe is in-progress");
				return;
			}
			a(Actions.b(0.3f));
			onSwipe.accept(direction);
		});
	}

	private Actor createTapArea() {
		final Table tapArea = new Table() {
			{
				s().a = 0f;
				a(Touchable.enabled);

			}
		};

		tapArea.b(ClickHandler.a(() -> {
			// Resetting elapsed restarts the count toward 3, but the count only advances while
			// forward is true.
			elapsed = 0;
			if (forward) {
				Action.Dispatcher.run(onReverse);
			} else {
				Action.Dispatcher.run(onAdvance);
			}
			forward = !forward;
		}, null, null));
		return tapArea;
	}

}
