/*
 * Builds a parameterless API request named play_again whose response type is the plain
 * APIResponse.
 */
package com.quaderio.world.events.common.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Requests to play again.
 *
 */
public class PlayAgainRequest extends APIRequest<APIResponse> {
    public PlayAgainRequest() {
        super("play_again");
    }
}
