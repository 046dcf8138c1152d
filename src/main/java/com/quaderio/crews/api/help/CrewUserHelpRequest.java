/*
 * Targets the "crews_help_user" endpoint through a private constant; requests is null after
 * construction until a caller assigns an Array.
 */
package com.quaderio.crews.api.help;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewUserHelpRequest extends APIRequest<APIResponse> {
    private static final String URL = "crews_help_user";

    public Array<String> requests;

    public CrewUserHelpRequest() {
        super(URL);
    }
}
