/*
 * One page of conversation threads as read from JSON, together with the last_key the server sends
 * with it.
 */
package com.quaderio;

import java.util.List;

public class ThreadsPage
{
	@JsonField (value = "last_key")
	private String lastKey;

	@JsonField (value = "threads")
	private List<ConversationThread> threads;

	public String getLastKey()
	{
		return lastKey;
	}

	public List<ConversationThread> getThreads()
	{
		return threads;
	}
}
