/*
 * Screen for choosing friends to send a request to, laid out by a FriendRequestScreen built from
 * the same config. On activation it shows the energy_gift lock popup, whose callback closes the
 * screen. The key-bound methods select all friends, deselect all, or pass the selected ids to the
 * config listener.
 */
package com.quaderio.connect.facebook.request;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.Events;
import com.quaderio.FriendRequestScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public class RequestScreen extends LayoutScreen<FriendRequestScreen> {
	private final RequestScreenConfig config;

	public RequestScreen(final RequestScreenConfig config) {
		super(new FriendRequestScreen(config));

		// The layout already received config in the super call, so this check runs only after the
		// layout was built.
		if (config == null) {
			throw new NullPointerException("RequestScreenConfig must not be null");
		}

		this.config = config;
	}

	@Override
	@ScreenAnnotations.RequiredKeys(keys = "back")
	public void close() {
		super.close();
	}

	@Override
	public void bindButtons() {
	}

	@Override
	public void onActivate() {
		super.onActivate();

		// The screen closes from the popup's callback, not right after the popup is shown.
		Events.showLockPopup("energy_gift", () -> {
			close();
		});
	}

	@ScreenAnnotations.RequiredKeys(keys = "selectAll")
	private void onDone() {
		layout.friendList.selectAll();
	}

	@ScreenAnnotations.RequiredKeys(keys = "send")
	private void createUtilityBar() {
		final Array<String> items = layout.friendList.getSelectedIds();
		// Nothing is sent when no friend is selected.
		if (items.size > 0) {
			config.listener.onSend(this, items);
		}
	}

	@ScreenAnnotations.RequiredKeys(keys = "unselectAll")
	private void unselectAllFriends() {
		layout.friendList.deselectAll();
	}

	public interface RequestScreenListener {
		void onSend(final RequestScreen screen, final Array<String> toIds);
	}

	public static class RequestScreenConfig {
		public String title, message;
		public Color color;
		private final RequestScreenListener listener;
		public String buttonText;

		/**
		 * The listener is required and cannot change, while the other fields are public and set
		 * after construction.
		 */
		public RequestScreenConfig(final RequestScreenListener listener) {
			if (listener == null) {
				throw new NullPointerException("RequestScreenListener must not be null");
			}

			this.listener = listener;
		}
	}
}
