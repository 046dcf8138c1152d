/*
 * Request for the monster_equipment_synthesize API call; callers set the public inventory_id and
 * item_id fields before sending it.
 */
package com.quaderio.app.ui.management.detail.equipment.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class DanceCraftRequest extends APIRequest<APIResponse>
{
    public DanceCraftRequest()
    {
        super("monster_equipment_synthesize");
    }

    public String inventory_id;
    public String item_id;
}
