/*
 * Request for the dance_equipment_fuse API call; its only field is the public inventory_id, which
 * callers set.
 */
package com.quaderio.app.ui.management.detail.equipment.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class DanceFuseRequest extends APIRequest<APIResponse>
{
    public DanceFuseRequest()
    {
        super("dance_equipment_fuse");
    }

    public String inventory_id;
}
