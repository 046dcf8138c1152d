package com.quaderio;

/**
 * Video thumbnail and URL from a message payload.
 */
public class MessageVideo
{
	@JsonField (value = "thumbnail")
	private String thumbnail;

	@JsonField (value = "url")
	private String url;

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}
}
