package com.quaderio.generators.api;

import com.quaderio.Preconditions;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Collects from a generator.
 */
public class GeneratorCollectRequest extends APIRequest<APIResponse> {
    /**
     * The generator to collect from.
     */
    final String id;

    /**
     * The id names the generator whose output the "generator_collect" call gathers.
     */
    public GeneratorCollectRequest(String id) {
        super("generator_collect");
        this.id = Preconditions.copy(id);
    }
}
