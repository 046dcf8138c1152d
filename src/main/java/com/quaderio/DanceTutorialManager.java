package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.api.FinishedTutorialAPI;
import com.quaderio.monsters.app.tutorial.DanceTutorialScreen;
import com.quaderio.ui.tutorial.Tutorial;

/**
 * The dance game's tutorials: each one is shown on a DanceTutorialScreen.
 */
public class DanceTutorialManager extends TutorialManager {
	@Override
	protected TutorialOverlayScreen createScreen(Tutorial tut, TutorialTarget target, Stage stage) {
		return new DanceTutorialScreen(tut, target, stage);
	}

	/**
	 * A tutorial that has been started (applied, or closed for the next one) counts as seen: its
	 * set is reported to the server as finished, so that it is not enabled again.
	 */
	@Override
	protected void onTutorialStart(Tutorial tutorial) {
		if (tutorial != null && tutorial.set != null) {
			FinishedTutorialAPI.finishTutorial(tutorial.set);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends BaseScreen & TutorialOverlayScreen> T createHost(Tutorial tut, TutorialTarget target) {
		return (T) new DanceTutorialScreen(tut, target, null);
	}

	@Override
	protected String getStageKey() {
		return "dance";
	}
}
