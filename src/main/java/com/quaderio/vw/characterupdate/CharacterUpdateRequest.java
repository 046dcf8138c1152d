/*
 * API request for the monster_character_update endpoint, carrying public event_id and slider_index
 * fields for the caller to fill in.
 */
package com.quaderio.vw.characterupdate;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CharacterUpdateRequest extends APIRequest<APIResponse> {
	public String event_id;
	public int slider_index;

	public CharacterUpdateRequest() {
		super("monster_character_update");
	}
}
