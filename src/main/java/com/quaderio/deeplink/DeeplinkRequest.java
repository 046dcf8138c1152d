package com.quaderio.deeplink;

import com.quaderio.Preconditions;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * A request that sends the deeplink back to the API to handle
 */
public class DeeplinkRequest extends APIRequest<APIResponse> {
    public String deeplink;

    public DeeplinkRequest(String deeplink) {
        super("submit_deeplink");
        // The constructor stores only the link value; the endpoint name is fixed by the super
        // call.
        this.deeplink = Preconditions.copy(deeplink);
    }
}
