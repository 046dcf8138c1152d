/*
 * Payload for the init API call, sent as the request's public fields and answered with an
 * InitResponse.
 */
package com.quaderio.login.requests;

import com.quaderio.App;
import com.quaderio.api.ClientInfo;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;

import java.io.Serializable;

public class InitRequest extends APIRequest<InitResponse> {
    public boolean request_room;
    /**
     * Filled from the OS layer when the object is built, so callers need not set it.
     */
    public ClientInfo client_info = App.getOs().getClientInfo();
    public String inventory_version;
    public QueuedEquipItems queued_equip_items;
    public String gender;
    public String location[];

    public InitRequest() {
        super("init");
        // The flag is set for every init request rather than left to the caller.
        ignoreBadUdid = true;
    }

    public static class QueuedEquipItems implements Serializable {
        public ServerInventory.ServerItem[] items;
    }
}
