/*
 * Wraps a Message with its class and type tags as read from JSON; only the message is exposed.
 */
package com.quaderio;

public class MessageEnvelope
{
	@JsonField (value = "class")
	private String className;

	@JsonField (value = "message")
	private Message message;

	@JsonField (value = "type")
	private String type;

	public Message getMessage()
	{
		return message;
	}
}
