/*
 * Holds a message's content as read from JSON: optional events, image, link, video, user, body
 * text and per-locale translations. getBody picks the reader's translation when there is one and
 * otherwise falls back to the plain body.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;

import java.util.List;
import java.util.Map;

public class MessagePayload
{
	@JsonField(value = "events")
	private List<EventItem>	events;

	@JsonField (value = "image")
	private MessageImage image;

	@JsonField (value = "link")
	private MessageLink	link;

	@JsonField (value = "body")
	private String plaintext;

	@JsonField (value = "translations")
	private Map<String, String> translations;

	@JsonField(value = "user")
	private UserObject user;

	@JsonField(value = "video")
	private MessageVideo video;

	public List<EventItem> getEvents() {
		return events;
	}

	public MessageLink getLink()
	{
		return link;
	}

	public MessageImage getImage()
	{
		return image;
	}

	/**
	 * get user specific translation
	 */
	public String getBody() {

		// Example: locale "fr" with translations {"fr": "", "en": "Hi"} skips the empty French
		// text and returns the localized "Hi". If the locale's entry is missing or empty and there
		// is no "en" entry, or there is no translations map at all, the raw body is returned
		// without localizing.
		if (translations != null) {
			final String localeName = TextFormatter.getLocale();
			// localized message
			String body = translations.get(localeName) != null && !translations.get(localeName).isEmpty() ? translations.get(localeName) : translations.get("en");
			return body != null ? TextFormatter.localize(body) : plaintext;
		}
		return plaintext;
	}

	/** Sets the body of the message. */
	public void setBody (final String plaintext)
	{
		this.plaintext = plaintext;
	}

	public UserObject getUser() {
		return user;
	}

	public MessageVideo getVideo() {
		return video;
	}
}
