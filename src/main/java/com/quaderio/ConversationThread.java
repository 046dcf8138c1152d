/*
 * Models one conversation thread read from JSON and orders threads for sorting. Ordering puts
 * fewer unread messages first, then compares the last-message times, then the last message ids.
 * Equality and hashing rest on the thread id. setLastMessage keeps the last-message time and id in
 * step with the stored message, and the ordering reads those two fields.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;

import java.util.Date;
import java.util.List;

public class ConversationThread implements Comparable
{
	@JsonField (value = "id")
	private String id;

	@JsonField (value = "last_message")
	private Message	lastMessage;

	@JsonField (value = "last_message_at")
	private Date lastMessageAt;

	@JsonField (value = "last_message_id")
	private String lastMessageId;

	@JsonField (value = "props_received")
	private int propsReceived;

	@JsonField (value = "seconds_watched")
	private int secondsWatched;

	@JsonField (value = "unread_count")
	private int unreadCount;

	@JsonField (value = "user_id")
	private String userId;

	@JsonField (value = "users")
	private List<UserObject> users;

	public ConversationThread() {

	}

	@Override
	public int compareTo(final Object other) {
		return compareThreads((ConversationThread)other);
	}

	/**
	 * Example: unread counts of 1 and 3 give 1 - 3 = -2, so this thread sorts first. With equal
	 * counts, the two lastMessageAt times decide through ObjectUtils.compareLong, and if that
	 * returns 0 the lastMessageId strings decide.
	 */
	public int compareThreads(final ConversationThread other)
	{
		// Equal ids return 0 before any other field is read, so two copies of one thread compare
		// equal even if their counts differ.
		if (this.equals (other))
		{
			return 0;
		}

		if (getUnreadCount() == other.getUnreadCount())
		{
			final int compareTimes = ObjectUtils.compareLong (getLastMessageAt().getTime(), other.getLastMessageAt().getTime());
			if (compareTimes == 0)
			{
				return getLastMessageId().compareTo(other.getLastMessageId());
			}
			else
			{
				return compareTimes;
			}
		}
		else
		{
			//Otherwise order by unread count
			return getUnreadCount() - other.getUnreadCount();
		}
	}

	/**
	 * Equality is determined by the id of the conversation alone
	 *
	 */
	@Override
	public boolean equals(final Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || (getClass() != o.getClass()))
		{
			return false;
		}

		// hashCode is the id's hash, so this is where the id decides equality.
		if (hashCode() != o.hashCode())
		{
			return false;
		}

		return true;
	}

	public String getId() {
		return id;
	}

	public Message getLastMessage() {
		return lastMessage;
	}

	/** Sets the last message. */
	public void setLastMessage (final Message message)
	{
		//set last message, as well as denormalized properties
		lastMessage = message;
		// Copying the time and id here matters because compareThreads reads these fields, not
		// lastMessage.
		setLastMessageAt(message.getCreatedAt());
		setLastMessageId(message.getId());
	}

	public Date getLastMessageAt() {
		return lastMessageAt;
	}

	private void setLastMessageAt(final Date lastMessageAt) {
		this.lastMessageAt = lastMessageAt;
	}

	public String getLastMessageId() {
		return lastMessageId;
	}

	private void setLastMessageId(final String lastMessageId) {
		this.lastMessageId = lastMessageId;
	}

	/**
	 * Returns the first listed user whose id differs from selectedUserId, or null if every user
	 * has that id or the list is empty.
	 */
	public UserObject getOtherUser(final String selectedUserId)
	{
		for (UserObject user : users)
		{
			if (!user.id.equals(selectedUserId))
			{
				return user;
			}
		}

		return null;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(final int unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
