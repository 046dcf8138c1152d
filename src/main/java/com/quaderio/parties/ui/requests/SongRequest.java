/*
 * A serializable JSON model of one requested song, mapping its artist, id and title to the
 * matching JSON keys.
 */
package com.quaderio.parties.ui.requests;

import com.quaderio.JsonKey;

import java.io.Serializable;

public class SongRequest implements Serializable {
	@JsonKey(name = "artist")
	public String artist;
	@JsonKey(name = "id")
	public String id;
	@JsonKey(name = "title")
	public String title;
}
