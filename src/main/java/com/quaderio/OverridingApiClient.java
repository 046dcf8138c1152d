package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

/**
 * Short-circuits requests whose path has a registered override.
 */
public class OverridingApiClient extends CachingApiClient {
    private final ObjectMap<String, Object> overrides = new ObjectMap<>();
    public OverridingApiClient(final App app) {
        super(app);
    }

    @Override
    public RequestAttempt createRequest(final kzu request, final ResponseFilter filter) {
        // For an overridden path, the filter sees a synthetic JSON response built from the
        // override's toString and no RequestAttempt is created; callers must handle the null
        // return.
        final Object overrideEvent = overrides.get(request.a().a().getPath());

        if (overrideEvent != null) {
            kzw.a builder = new kzw.a();
            try {
                filter.accept(builder.a(kzx.a(RequestBuilder.JSON_TYPE, overrides.get(request.a().a().getPath()).toString())).a());
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return super.createRequest(request, filter);
        }
    }
}
