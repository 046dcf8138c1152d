/*
 * Request for the dance_equipment_equip API call; callers set the public inventory_id and slot
 * fields before sending it.
 */
package com.quaderio.app.ui.management.detail.equipment.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class DanceEquipRequest extends APIRequest<APIResponse>
{
    public DanceEquipRequest()
    {
        super("dance_equipment_equip");
    }

    public String inventory_id;
    public int slot;
}
