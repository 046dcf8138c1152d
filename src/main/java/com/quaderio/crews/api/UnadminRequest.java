package com.quaderio.crews.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class UnadminRequest extends APIRequest<APIResponse> {
    public static final String URL = "crews_unadmin";

    public String crew_id;
    public String user_id;

    /**
     * The constructor is package-private, so only code in com.quaderio.crews.api can build this
     * request.
     */
    UnadminRequest() {
        super(URL);
    }
}
