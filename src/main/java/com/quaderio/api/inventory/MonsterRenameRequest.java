/*
 * Request for the monster_rename endpoint; name is the new name and target is the item it applies
 * to.
 */
package com.quaderio.api.inventory;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Renames a inventory item */
public class MonsterRenameRequest extends APIRequest<APIResponse> {
	public static final String URL = "monster_rename";

	public String name, target;

	public MonsterRenameRequest() {
		super(URL);
	}
}
