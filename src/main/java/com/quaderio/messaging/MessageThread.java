/*
 * A chat log bound to one MessageConversation. It keeps that conversation's newest timestamp and
 * last message current as entries are added, orders threads by recency and counts unread entries.
 */
package com.quaderio.messaging;

import com.quaderio.ChatLog;
import com.quaderio.ChatLogMessage;
import com.quaderio.ChatMessageRenderer;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class MessageThread extends ChatLog implements Serializable, Comparable<Object> {
	private static final long       serialVersionUID = 2831600044523916187L;
	private TimeUtils.Timestamp lastRead;
	private MessageConversation conversation;

	@Override
	public int compareTo(Object o) {
		// Only another MessageThread can be compared; any other type throws ClassCastException.
		return compareConversations((MessageThread) o);
	}

	public MessageThread(MessageConversation conv) {
		conversation = conv;
	}

	@SuppressWarnings("unused")
	private MessageThread() {
	}

	@Override
	public ChatLogEntry addEntry(ChatLogMessage message, ChatMessageRenderer renderer) {
		// Only a message newer than the conversation's timestamp replaces the preview, so older
		// history added later leaves it unchanged.
		if (message.getTimestamp().isAfter(conversation.timestamp)) {
			conversation.timestamp = message.getTimestamp();
			conversation.setLastMessage(message.getContent());
		}
		return super.addEntry(message, renderer);
	}

	public int compareConversations(MessageThread rhs) {
		// Orders threads by the millisecond value of each conversation's latest timestamp.
		return conversation.timestamp.compareMillis(rhs.conversation.timestamp);
	}

	/**
	 * Returns the conversation object itself, so changes made through it show in this thread.
	 */
	public MessageConversation trimToCap() {
		return conversation;
	}

	/**
	 * Counts the unread entries of this thread and adds the conversation's new message count.
	 *
	 * @return The number of new messages, for display purposes in the thread view
	 */
	public int compact() {
		int count = size();
		int offset = 0;
		for (int i = 0; i < count; i++) {
			ChatLogEntry entry = getEntry(i);
			// An entry counts when its renderer is disabled and it is newer than lastRead, or
			// lastRead is unset; e.g. newMessages 2 plus one such entry returns 3.
			if (!entry.getRenderer().isEnabled()
					&& (lastRead == null || entry.getMessage().getTimestamp().isAfter(lastRead))) // Is Unread
			{
				offset += 1;
			}
		}
		return conversation.newMessages + offset;
	}

	@Override
	public String toString() {
		return "<MessageThread count=" + size() + " conv=[" + conversation + "]/>";
	}
}
