/*
 * Builds a world_update API request that carries place names and an in-zone flag; the single-place
 * constructor wraps its place in a one-element list and delegates.
 */
package com.quaderio.world.content.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.util.Arrays;
import java.util.List;

/**
 * Requests a world content update for the given places.
 *
 */
public class WorldContentUpdateRequest extends APIRequest<APIResponse> {
    private String[] places;
    private boolean in_zone;

    public WorldContentUpdateRequest(String place, boolean in_zone) {
        this(Arrays.asList(place), in_zone);
    }

    public WorldContentUpdateRequest(List<String> places, boolean in_zone) {
        super("world_update");
        // The list is copied into an array, so later changes to the list do not reach the request;
        // a null list throws here.
        this.places = places.toArray(new String[places.size()]);
        this.in_zone = in_zone;
    }
}
