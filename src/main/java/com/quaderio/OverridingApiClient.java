/*
 * Replaces server calls with fixed responses. When a request's URL path has an entry in overrides,
 * the filter receives a built 200 OK JSON response made from that entry's text, and no HTTP call
 * is made.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class OverridingApiClient extends CachingApiClient {
    private final ObjectMap<String, Object> overrides = new ObjectMap<>();
    public OverridingApiClient(final App app) {
        super(app);
    }

    @Override
    public RequestAttempt createRequest(final Request request, final ResponseFilter filter) {
        final Object overrideEvent = overrides.get(request.url().url().getPath());

        if (overrideEvent != null) {
            Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK");
            try {
                filter.accept(builder.body(ResponseBody.create(RequestBuilder.JSON_TYPE, overrides.get(request.url().url().getPath()).toString())).build());
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // In that case the caller gets null instead of a RequestAttempt, and the filter has
            // already run on the calling thread.
            return null;
        } else {
            return super.createRequest(request, filter);
        }
    }
}
