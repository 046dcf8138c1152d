/*
 * Event carrying one conversation thread, which is stored through Preconditions.copy.
 */
package com.quaderio;

public class ThreadEvent extends Event
{
	public final ConversationThread thread;

	public ThreadEvent(final ConversationThread thread)
	{
		super();
		this.thread = Preconditions.copy (thread);
	}
}
