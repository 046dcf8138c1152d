/*
 * What tutorial code needs from an overlay: configuring, pushing once, closing, and reaching its
 * tutorial and stage.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.ui.tutorial.Tutorial;

public interface TutorialOverlayScreen {
	void applyConfig(Action tutorialPortrait);

	void close();

	Tutorial getTutorial();

	void pushOnce();

	Stage getStage();
}
