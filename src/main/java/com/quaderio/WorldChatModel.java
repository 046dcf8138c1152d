/*
 * Keeps the in-memory list of world chat messages built from ChatMessageReceivedEvent. The
 * constructor subscribes once, guarded by subscribed; each received event becomes a
 * WorldChatMessage, marked self when the sender is the current user, and is appended and passed to
 * every registered listener. A DanceData event or dispose empties both the messages and the
 * listener list; dispose also unsubscribes.
 */
package com.quaderio;

import com.quaderio.gen.Strings;
import com.quaderio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WorldChatModel implements Disposable {

	private final List<WorldChatMessage> messages = new ArrayList<>();
	private final List<Task.Consumer1<WorldChatMessage>> listeners = new ArrayList<>();

	private boolean subscribed;

	public WorldChatModel () {
		subscribeToEvents();
	}

	@Override
	public void dispose () {
		App.getEventBus().unsubscribe(this);
		subscribed = false;

		clearMessages();
	}

	public List<WorldChatMessage> getMessages () {
		// Returns the live list itself, not a copy, so callers see later additions.
		return messages;
	}

	private void addMessage (WorldChatMessage message) {
		this.messages.add(message);
		for (Task.Consumer1<WorldChatMessage> listener : listeners) {
			Task.Functions.accept(listener, message);
		}
	}

	private void clearMessages () {
		this.messages.clear();
		this.listeners.clear();
	}

	private void subscribeToEvents () {
		if (subscribed) return;

		App.getEventBus().subscribe(this, ChatController.ChatMessageReceivedEvent.class, event -> {
			// Identity comparison: the sender counts as self only when it is the very User object
			// the modules return as current.
			if (event.user == App.getModules().getCurrentUser()) {
				addMessage(WorldChatMessage.fromSelf(event.message.getContent(), event.message.getTimestamp()));
			} else {
				addMessage(WorldChatMessage.fromUser(event.user.getLogin(), event.message.getContent(), event.message.getTimestamp()));
			}
		});

		App.getEventBus().subscribe(this, DanceData.class, event -> clearMessages());

		subscribed = true;
	}

	public static class WorldChatMessage {
		public final String userName;
		public final String content;
		public final TimeUtils.Timestamp timestamp;
		public final boolean self;

		public static WorldChatMessage fromUser (String userName, String content, TimeUtils.Timestamp timestamp) {
			return new WorldChatMessage(userName, content, timestamp, false);
		}

		public static WorldChatMessage fromSelf (String content, TimeUtils.Timestamp timestamp) {
			// Own messages show Strings.selfSenderName instead of a login.
			return new WorldChatMessage(Strings.selfSenderName, content, timestamp, true);
		}

		private WorldChatMessage (String userName, String content, TimeUtils.Timestamp timestamp, boolean self) {
			this.userName = userName;
			this.content = content;
			this.timestamp = timestamp;
			this.self = self;
		}
	}
}
