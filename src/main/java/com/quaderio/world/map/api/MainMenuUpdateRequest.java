/*
 * Parameterless API request named main_menu_update whose reply is read as a plain APIResponse.
 */
package com.quaderio.world.map.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class MainMenuUpdateRequest extends APIRequest<APIResponse> {
    public MainMenuUpdateRequest() {
        super("main_menu_update");
    }
}
