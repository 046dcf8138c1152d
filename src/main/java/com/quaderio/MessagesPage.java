package com.quaderio;

import java.util.List;

/**
 * One page of messages plus the key for the next page.
 */
public class MessagesPage
{
	@JsonField (value = "last_key")
	private String lastKey;

	@JsonField (value = "messages")
	private List<Message> messages;

	public String getLastKey()
	{
		return lastKey;
	}

	public List<Message> getMessages()
	{
		return messages;
	}
}
