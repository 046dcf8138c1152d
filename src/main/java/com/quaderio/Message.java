/*
 * Models one chat message read from or written to JSON, with its thread, sender, payload and
 * creation time. Messages order by creation time through ObjectUtils.compareLong, then by sender
 * id. Equality and hashing rest on the message id, so maps keyed by Message treat two copies with
 * one id as the same key.
 */
package com.quaderio;

import java.util.Date;

public class Message implements Comparable
{
	@JsonField (value = "created_at")
	private Date createdAt;

	@JsonField (value = "id")
	private String id;

	@JsonField (value = "payload")
	private MessagePayload payload;

	@JsonField (value = "thread_id")
	private String threadId;

	@JsonField (value = "user_id")
	private String userId;

	@SuppressWarnings ("unused")
	public Message()
	{

	}

	public Message(final String id, final String threadId, final String userId, final MessagePayload payload, final Date createdAt)
	{
		this.id = id;
		this.threadId = threadId;
		this.userId = userId;
		this.payload = payload;
		this.createdAt = createdAt;
	}

	@Override
	public int compareTo(final Object other) {
		return compareMessages((Message)other);
	}

	/**
	 * Equal ids return 0 first. Otherwise, two messages created at the same moment are ordered by
	 * comparing their user id strings.
	 */
	public int compareMessages(final Message message)
	{
		if (this.equals (message))
		{
			return 0;
		}
		else
		{
			final int compare = ObjectUtils.compareLong (this.createdAt.getTime(), message.createdAt.getTime());
			if (compare == 0)
			{
				return userId.compareTo(message.getUserId());
			}
			else
			{
				return compare;
			}
		}
	}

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

		// hashCode is the id's hash, so two messages with the same id pass this check and compare
		// equal.
		if (hashCode() != o.hashCode())
		{
			return false;
		}

		return true;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getId() {
		return id;
	}

	public MessagePayload getPayload() {
		return payload;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}
}
