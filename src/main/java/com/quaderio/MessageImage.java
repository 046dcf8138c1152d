/*
 * JSON model holding the url of a message's image.
 */
package com.quaderio;

public class MessageImage
{
	@JsonField (value = "url")
	private String url;

	public String getUrl()
	{
		return url;
	}
}
