package com.quaderio.ui.home.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Requests that an album be resumed.
 */
public class ResumeAlbumRequest extends APIRequest<APIResponse> {
    /**
     * The request has no parameters beyond its endpoint name.
     */
    public ResumeAlbumRequest() {
        super("resume_album");
    }
}
