/*
 * Builds a Tutorial popup from the step's parameters, pushes it onto the stages and hands the step
 * and popup to PopupWaitState, which advances once the popup closes. When the parameters contain
 * "arrow", an arrow target is added, taking its direction from that key. Its position comes from
 * "arrow_align", which either names a fixed HUD anchor or gives a top or bottom and left, center
 * or right alignment offset by "arrow_x" and "arrow_y".
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.play.tutorial.GameTutorialStep;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.tutorial.Tutorial;
import com.quaderio.util.Direction;

/**
 * {@link GameState Game State} that shows a popup instructing the user on the next tutorial action.
 */
class TutorialPopupState extends GameState {
	private final GameTutorialStep step;

	TutorialPopupState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		GdxMap<String, Object> params = step.getParams();

		//Create the popup
		Tutorial tutorial = new Tutorial(params);
		final TutorialManager man = context.getAssetManager().findManager(TutorialManager.class);
		// createArrow returns null when there is no "arrow" key, so the host is then created
		// without a target.
		final BaseScreen host = man.createHost(tutorial, createArrow(params));
		context.getAssetManager().getStages().push(null, host, new InstantEvent()).start();

		//Wait for the popup to close
		stateMachine.setState(new PopupWaitState(step, host));
	}

	private TutorialTarget createArrow(GdxMap<String, Object> params) {
		if (!params.a("arrow")) {
			return null;
		}

		final Vector2 pos = arrowPosition(params);
		final Direction direction = Direction.fromName(params.i("arrow"));
		return new FixedTutorialTarget(direction, pos.x, pos.y);
	}

	private Vector2 anchorPosition(String screenName, GdxMap<String, Object> params) {
		// The layout height comes from the scaled width times the aspect ratio, and every HUD-row
		// anchor sits 100 units below it.
		int height = (int) (App.getScaledWidth(0) * App.getAspectRatio());
		int HUD_7_5 = 100;
		int HUD_7_5_HEIGHT = height - HUD_7_5;
		float HUD_HALF_WIDTH = App.getLayoutWidth(ScreenType.MINIGAME) / 2.0F;

		// Each anchor returns an absolute position with no further aspect-ratio scaling. An
		// unknown name returns null, so arrowPosition falls back to the alignment rules.
		switch (screenName) {
			case "pause":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 130 + 98, HUD_7_5_HEIGHT);
			case "score":
				return new Vector2(HUD_HALF_WIDTH, HUD_7_5_HEIGHT);
			case "stars":
				return new Vector2(HUD_HALF_WIDTH + 80, HUD_7_5_HEIGHT);
			case "treasure":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 130, HUD_7_5_HEIGHT);
			case "stamina":
				return new Vector2(85, HUD_7_5_HEIGHT);
			case "boost":
				return new Vector2(HUD_HALF_WIDTH - 130, 610);
			case "idol1":
				return new Vector2(HUD_HALF_WIDTH - 230, 275);
			case "idol2":
				return new Vector2(HUD_HALF_WIDTH - 75, 275);
			case "idol3":
				return new Vector2(HUD_HALF_WIDTH + 75, 275);
			case "idol4":
				return new Vector2(HUD_HALF_WIDTH + 230, 275);
			case "challenge1":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 120);
			case "challenge2":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 180);
			case "challenge3":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 240);
			case "note1":
				return new Vector2(HUD_HALF_WIDTH - 100, 280);
			case "note2":
				return new Vector2(HUD_HALF_WIDTH + 40, 280);
			case "note3":
				return new Vector2(HUD_HALF_WIDTH - 40, 280);
			case "note4":
				return new Vector2(HUD_HALF_WIDTH + 100, 280);
			case "leaderboard":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 150);
			case "leaderboard1":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 120);
			case "leaderboard2":
				return new Vector2(App.getLayoutWidth(ScreenType.MINIGAME) - 240, height - 200);
			case "active1":
				return new Vector2(HUD_HALF_WIDTH - 250, 100);
			case "active2":
				return new Vector2(HUD_HALF_WIDTH - 75, 100);
			case "active3":
				return new Vector2(HUD_HALF_WIDTH + 75, 100);
			case "active4":
				return new Vector2(HUD_HALF_WIDTH + 250, 100);
		}
		return null;
	}

	private Vector2 arrowPosition(GdxMap<String, Object> params) {
		String arrow_align = params.i("arrow_align");
		if (arrow_align == null) {
			// Unlike "arrow", this key is required whenever an arrow is shown.
			throw new RuntimeException("Missing the 'arrow_align' key");
		}

		Vector2 anchorPosition = anchorPosition(arrow_align, params);
		if (anchorPosition != null) {
			return anchorPosition;
		}

		boolean top = arrow_align.startsWith("top");
		// Right alignment measures "arrow_x" from the layout's right edge and center alignment
		// from its middle; only the right case and the default left case pass through scaleX. For
		// example, with a layout width of 1000 and arrow_x of 50, center gives 550.
		float x = arrow_align.endsWith("right") ? scaleX(App.getLayoutWidth(ScreenType.MINIGAME) - params.d("arrow_x")) : arrow_align.endsWith("center") ? App.getLayoutWidth(ScreenType.MINIGAME)
				/ 2.0F + params.d("arrow_x") : scaleX(params.d("arrow_x"));

		float topOffset = App.getScaledWidth(0);

		// A top alignment measures "arrow_y" downward from the scaled width, and any other
		// alignment measures it upward from 0; the result is then multiplied by the aspect ratio.
		float y = (top ? topOffset : 0) + (top ? -1 : 1) * params.d("arrow_y");
		//Multiply by Aspect Ratio.

		float ratio = App.getAspectRatio();
		y *= ratio;

		return new Vector2(x, y);
	}

	/**
	 * Divides an x-value by half of the aspect ratio's excess over 1, plus 1.
	 *
	 * @param x the unscaled x-value
	 *
	 * @return the scaled x-value
	 */
	private float scaleX(float x) {
		// With an aspect ratio of 1.5 the divisor is 1.25, so an x of 500 becomes 400.
		return x / (1 + (App.getAspectRatio() - 1) / 2);
	}

	@Override
	protected void onEnd() {
	}
}
