/*
 * Event pairing a conversation thread, stored through Preconditions.copy, with an integer index
 * that is fixed at construction.
 */
package com.quaderio;

public class ThreadIndexEvent extends Event
{
	public final int index;
	public final ConversationThread thread;

	public ThreadIndexEvent(final int index, final ConversationThread thread)
	{
		super();
		this.index = index;
		this.thread = Preconditions.copy(thread);
	}
}
