/*
 * Request body for the "equip_items" API call, carrying a gender value and the server items to
 * equip. Its typed response returns an array of server items.
 */
package com.quaderio.inventory.api.requests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.util.Gender;

public class EquipItemsRequest extends APIRequest<EquipItemsRequest.EquipItemsResponse> {
    public String gender;
    public Array<ServerInventory.ServerItem> items;

    @Deprecated
    public EquipItemsRequest() {
        super("equip_items");
    }

    public EquipItemsRequest(Gender gender, Array<ServerInventory.ServerItem> newItems) {
        super("equip_items");
        // A null gender is sent as a null field rather than failing.
        this.gender = gender != null ? gender.value : null;
        items = newItems.b();
    }

    public static class EquipItemsResponse extends APIResponse {
        public Array<ServerInventory.ServerItem> items;
    }
}
