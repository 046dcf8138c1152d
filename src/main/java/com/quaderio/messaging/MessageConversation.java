/*
 * Summary of one conversation: partner details, the newest timestamp, new-message counts, and the
 * last message kept as received and URL-decoded on read. mergeFrom folds a fresher copy of the
 * same conversation into this one.
 */
package com.quaderio.messaging;

import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Lightweight metadata about a conversation
 */
public class MessageConversation implements Serializable {
	private static final long serialVersionUID = 8269229124646430231L;
	public String             conversationId;
	public String             partnerId;
	public String             partnerLogin;
	public ServerInventory    partnerInventory;
	public TimeUtils.Timestamp timestamp; // Ts of most _recent_ message in this conversation

	public int newMessages;
	public int newMoves;
	private String lastMessage;

	public MessageConversation() {
	}

	public String getLastMessageText() {
		try {
			if (lastMessage == null) {
				return "";
			}
			// Decoding also turns plus signs into spaces, e.g. "hi+there%21" reads as "hi there!".
			return URLDecoder.decode(lastMessage, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this branch should not be reached.
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			// Malformed escapes such as a lone "%" make decode throw, so the raw text is returned
			// instead.
			return lastMessage;
		}
	}

	public void setLastMessage(String message) {
		this.lastMessage = message;
	}

	@Override
	public String toString() {
		return "<Conversation id=" + conversationId + " partner='" + partnerLogin + "' ts=" + timestamp + " last='" + lastMessage + "'/>";
	}

	public void mergeFrom(MessageConversation conv) {
		// Merging a different conversation is rejected with an exception.
		if (!conv.conversationId.equals(conversationId)) {
			throw new IllegalArgumentException("Can only merge if this is the same conversation, Id doesn't match");
		}
		if (conv.timestamp == null) {
			return;
		}
		// Only a newer copy wins, and its null fields never overwrite values here.
		if (conv.timestamp.isAfter(timestamp)) {
			timestamp = conv.timestamp;
			if (conv.partnerInventory != null) {
				partnerInventory = conv.partnerInventory;
			}
			if (conv.partnerLogin != null) {
				partnerLogin = conv.partnerLogin;
			}
			if (conv.partnerId != null) {
				partnerId = conv.partnerId;
			}
			if (conv.lastMessage != null) {
				lastMessage = conv.lastMessage;
			}
			// The other copy's count is moved rather than copied, so merging the same copy again
			// adds nothing.
			newMessages = newMessages + conv.newMessages;
			conv.newMessages = 0;
		}
	}
}
