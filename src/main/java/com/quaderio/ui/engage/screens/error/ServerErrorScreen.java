package com.quaderio.ui.engage.screens.error;

import com.quaderio.ErrorScreen;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.Task;
import com.quaderio.ui.engage.screens.EngageScreen;

/**
 * The server error screen just informs the player
 * 
 */
public class ServerErrorScreen extends EngageScreen<BasicEvent, ErrorScreen> {
	/**
	 * Notified when the popup is dismissed, may be null
	 */
	private final Task dismissListener;

	/**
	 * Instantiates a server error screen
	 * 
	 * @param dismissListener
	 *            Notified when the popup is dismissed, may be null
	 */
	public ServerErrorScreen(Task dismissListener) {
		super(new ErrorScreen());
		this.dismissListener = dismissListener;
	}

	@Override
	public void onDeactivate() {
		// The base deactivation runs before the listener, so the listener sees the screen already
		// deactivated; a null listener is skipped.
		super.onDeactivate();
		if (dismissListener != null) {
			dismissListener.execute();
		}
	}

	@Override
	public void populate() {
		// The close button acts as back, so either path dismisses the popup.
		addBackListener(layout.closeButton);
	}

	@Override
	public int getStackDepth() {
		return 516;
	}
}
