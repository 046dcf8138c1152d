/*
 * Wraps a Broadcast with its class and type tags as read from JSON; callers can reach only the
 * inner broadcast.
 */
package com.quaderio;

public class BroadcastEnvelope
{
	@JsonField (value = "broadcast")
	private Broadcast broadcast;

	@JsonField (value = "class")
	private String className;

	@JsonField (value = "type")
	private String type;

	public Broadcast getBroadcast()
	{
		return broadcast;
	}
}
