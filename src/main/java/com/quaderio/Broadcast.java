/*
 * Holds one broadcast record whose fields are filled from the JSON keys named in each @JsonField
 * annotation; only the sender's user id is exposed.
 */
package com.quaderio;

import java.util.Date;

public class Broadcast
{
	@JsonField (value = "created_at")
	private Date createdAt;

	@JsonField (value = "id")
	private String id;

	@JsonField (value = "index")
	private int index;

	@JsonField (value = "payload")
	private Message payload;

	@JsonField (value = "user_id")
	private String userId;

	public String getUserId()
	{
		return userId;
	}
}
