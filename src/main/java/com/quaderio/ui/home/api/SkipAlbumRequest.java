package com.quaderio.ui.home.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Requests that an album be skipped.
 */
public class SkipAlbumRequest extends APIRequest<APIResponse> {
    /**
     * The endpoint name alone identifies the action.
     */
    public SkipAlbumRequest() {
        super("skip_album");
    }
}
