/*
 * Request with the fixed name "open_closet", answered by a plain APIResponse.
 */
package com.quaderio.editor.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class OpenClosetRequest extends APIRequest<APIResponse> {
    public OpenClosetRequest() {
        super("open_closet");
    }
}
