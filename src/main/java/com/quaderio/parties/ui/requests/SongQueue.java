/*
 * A serializable JSON model for a song queue, mapping the amount and requests counts and the
 * requested song to their JSON keys.
 */
package com.quaderio.parties.ui.requests;

import com.quaderio.JsonKey;

import java.io.Serializable;

public class SongQueue implements Serializable {
	@JsonKey(name = "amount")
	public int amount;
	@JsonKey(name = "requests")
	public int requests;
	@JsonKey(name = "song")
	public SongRequest song;
}
