/*
 * One item of a message payload's events list, read from JSON: a user, a timestamp and whether it
 * is featured.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;

import java.util.Date;

public class EventItem
{
	@JsonField(value = "featured")
	private boolean	featured;

	@JsonField(value = "timestamp")
	private Date	timestamp;

	@JsonField(value = "user")
	private UserObject user;

	public Date getTimestamp() {
		return timestamp;
	}

	public UserObject getUser() {
		return user;
	}

	public boolean isFeatured() {
		return featured;
	}
}
