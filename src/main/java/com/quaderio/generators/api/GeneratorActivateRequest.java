/*
 * Request naming the endpoint generator_activate and carrying the id of the generator to activate;
 * its response type is the plain APIResponse.
 */
package com.quaderio.generators.api;

import com.quaderio.Preconditions;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Activate a generator.
 */
public class GeneratorActivateRequest extends APIRequest<APIResponse> {
    /**
     * The generator to activate.
     */
    final String id;

    public GeneratorActivateRequest(String id) {
        super("generator_activate");
        this.id = Preconditions.copy(id);
    }
}
