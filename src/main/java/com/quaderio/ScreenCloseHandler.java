/*
 * Keeps the pinned screens from the latest ScreenChangeEvent and closes them all when an InputLock
 * arrives, unless a tracked screen blocks closing.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Closes the tracked pinned screens when an InputLock event arrives.
 */
public class ScreenCloseHandler extends EngineSystem {
	private final Array<BaseScreen> screens = new Array<BaseScreen>();

	@Override
	public void registerListeners() {
		App.getEventBus().register(
				this,
				ScreenManager.ScreenChangeEvent.class,
				e->{onScreensChanged(e);});
	}

	/**
	 * Any tracked CloseBlocker reporting true vetoes the whole close; screens without the
	 * interface never block.
	 */
	private boolean allowsClose() {
		for (BaseScreen screen : screens) {
			if (screen instanceof CloseBlocker && ((CloseBlocker) screen).isBlocking()) {
				return false;
			}
		}
		return true;
	}

	@ScreenAnnotations.ThreadedCall(listener = InputLock.class)
	private void closeScreens() {
		// When blocked, nothing closes and the list is kept for the next InputLock; otherwise each
		// screen is closed by the first matching kind, unknown kinds are popped from the stage
		// manager, and runSequence runs after the list is cleared.
		if (screens.size > 0) {
			if (allowsClose()) {
				for (BaseScreen screen : screens) {
					if (screen instanceof ControllerScreen) {
						((ControllerScreen) screen).getController().close();
					} else if (screen instanceof LayoutScreen) {
						screen.close();
					} else if (screen instanceof StageScreen) {
						screen.close();
					} else {
						App.getStageManager().popScreen(screen, new InstantEvent());
					}
				}
				screens.clear();
				App.getStageManager().runSequence();
			}
		}
	}

	private void onScreensChanged(ScreenManager.ScreenChangeEvent e) {
		// Each event replaces the list completely, so screens no longer shown stop being tracked.
		screens.clear();
		for (BaseScreen screen : e.screens) {
			if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Pinned.class, ScreenAnnotations.Pinned::enabled)) {
				screens.add(screen);
			}
		}
	}

	/** Implemented by screens that can block being closed. */
	public interface CloseBlocker {
		/** @return True to block closing, False to allow it */
		public boolean isBlocking();
	}
}
