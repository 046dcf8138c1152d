/*
 * Shows a basic event popup whose close button acts as back and whose engage button simply closes
 * it, at a fixed stack depth of 516.
 */
package com.quaderio.ui.engage.screens.misc;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.BasicEventScreen;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.engage.screens.EngageScreen;

public class BlockScreen extends EngageScreen<BasicEvent, BasicEventScreen> {

	public BlockScreen(BasicEvent event) {
		super(new BasicEventScreen(event));
	}

	@Override
	public void populate() {
		addBackListener((Actor) layout.closeButton);
	}

	@ScreenAnnotations.RequiredKeys(keys = "engageButton")
	private void onEngageButton() {
		close();
	}

	@Override
	public int getStackDepth() {
		return 516;
	}
}
