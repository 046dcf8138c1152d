/*
 * JSON model for a message link: its display text and url.
 */
package com.quaderio;

public class MessageLink
{
	@JsonField (value = "text")
	String text;

	@JsonField (value = "url")
	String url;

	public String getText()
	{
		return text;
	}

	public String getUrl()
	{
		return url;
	}
}
