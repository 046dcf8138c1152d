package com.quaderio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.JsonWriter;
import com.quaderio.net.http.APIRequest;
import com.quaderio.util.Json;

public class RequestBuilder {
    public static final kzq JSON_TYPE = kzq.a("application/json; charset=utf-8");
    public static final kzq TEXT_TYPE = kzq.a("text/plain; charset=utf-8");

    private final App app;

    private String path;
    private String requestId;
    private boolean authenticated;
    private kzv emptyBody, body, rawBody;

    public RequestBuilder(final App app) {
        this.app = jny.c(app);
    }

    public RequestBuilder authenticated() {
        authenticated = true;
        return this;
    }

    /**
     * A fresh request id is generated for each build unless one was set; the bearer header is
     * added only when authenticated and a token exists.
     */
    public kzu build() {
        final kzu.a builder = new kzu.a();
        builder.a(path);
        builder.a("X-Request-ID", requestId != null ? requestId : APIRequest.newRequestId());
        builder.a("X-Client-Version", app.getAppConfig().getClientVersion());
        builder.a("X-Platform", platform());
        if (authenticated && app.getUserCredentials() != null && app.getUserCredentials().getAccessToken() != null) {
            builder.a("Authorization", "Bearer " + app.getUserCredentials().getAccessToken());
        }
        if (LanguageManager.getLanguage() != null) {
            builder.a("Accept-Language", LanguageManager.getLanguage());
        }
        // Each of the three bodies is applied only if it was set; the order they are applied in is
        // fixed.
        if (body != null) builder.a(body);
        if (rawBody != null) builder.c(rawBody);
        if (emptyBody != null) builder.b(emptyBody);
        return builder.a();
    }

    public RequestBuilder emptyBody() {
        this.emptyBody = kzv.a(TEXT_TYPE, "");
        return this;
    }

    public RequestBuilder textBody() {
        return textBody("");
    }

    public RequestBuilder path(final String path) {
        this.path = resolvePath(path);
        return this;
    }

    public RequestBuilder textBody(final String body) {
        this.body = kzv.a(TEXT_TYPE, body);
        return this;
    }

    public RequestBuilder body(final String jsonBody, final kzq mediaType) {
        // Despite its name, jsonBody may be any text of the given media type.
        this.body = kzv.a(mediaType, jsonBody);
        return this;
    }

    public RequestBuilder jsonBody(final GdxMap<String, Object> body) {
        final Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        // Type names are turned off so the output carries no class metadata.
        json.setTypeName((String) null);
        return body(kzv.a(RequestBuilder.JSON_TYPE, json.toJson(body)));
    }

    public RequestBuilder body(final kzv body) {
        this.body = body;
        return this;
    }

    public RequestBuilder emptyRawBody() {
        return rawBody(kzv.a(RequestBuilder.TEXT_TYPE, ""));
    }

    public RequestBuilder rawBody(final kzv body) {
        this.rawBody = body;
        return this;
    }

    public RequestBuilder rawJsonBody(final GdxMap<String, Object> body) {
        final Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName((String) null);
        return rawBody(kzv.a(RequestBuilder.JSON_TYPE, json.toJson(body)));
    }

    public RequestBuilder requestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    private String platform() {
        // Every platform other than iOS, desktop included, reports as android.
        return sl.b != null && sl.b.getType() == Application.ApplicationType.iOS ? "ios" : "android";
    }

    private String resolvePath(final String path) {
        // Paths are resolved against the default server when they are set, so a later server
        // change does not affect an already stored path.
        return app.getAppConfig().getDefaultServer2().resolve(path);
    }
}
