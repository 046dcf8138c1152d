/*
 * Screen manager event that runs one callback when executed and reports Complete on its first
 * update. It returns null for both shown screens and deactivated screens.
 */
package com.quaderio;

import com.quaderio.screen.ScreenManagerEvent;

public class CallbackEvent extends ScreenManagerEvent {
	private final Runnable callback;

	public CallbackEvent(final Runnable callback) {
		// Rejecting null here lets onExecute run the callback with no check of its own.
		if (callback == null) {
			throw new IllegalArgumentException("Callback cannot be null");
		}
		this.callback = callback;
	}

	@Override
	public void onExecute() {
		super.onExecute();
		callback.run();
	}

	@Override
	public SequenceEventProgress update(final float dt) {
		return SequenceEventProgress.Complete;
	}

	@Override
	public void dispose() {
	}

	@Override
	public BaseScreen[] getShownScreens() {
		return null;
	}

	@Override
	public BaseScreen[] onDeactivate() {
		return null;
	}

	@Override
	public String toString() {
		return "<Callback/>";
	}
}
