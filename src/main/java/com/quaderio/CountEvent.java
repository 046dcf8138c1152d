/*
 * Event carrying one count that is fixed at construction.
 */
package com.quaderio;

public class CountEvent extends Event
{
	public final int count;

	public CountEvent(final int count)
	{
		this.count = count;
	}
}
