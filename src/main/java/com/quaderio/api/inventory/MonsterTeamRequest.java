package com.quaderio.api.inventory;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Saves the monster team or party configurations */
public class MonsterTeamRequest extends APIRequest<APIResponse> {
	/** The set of teams to save. Ordered by index. */
	public Array<Array<String>> teams;

	public MonsterTeamRequest() {
		super("monster_team");
	}
}
