/*
 * Assembles OkHttp requests for the game server through chained setters; build() then adds the
 * shared headers. The path is resolved against the default server when it is set. Each of the
 * three body slots selects an HTTP method: body for POST, rawBody for PUT and emptyBody for
 * DELETE. State is kept between builds until reset() clears it, so one builder can produce
 * repeated identical requests.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.net.http.APIRequest;
import com.quaderio.util.Json;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private final App app;

    private String path;
    private String requestId;
    private boolean authenticated;
    private RequestBody emptyBody, body, rawBody;

    public RequestBuilder(final App app) {
        this.app = Preconditions.c(app);
    }

    public RequestBuilder authenticated() {
        authenticated = true;
        return this;
    }

    public Request build() {
        final Request.Builder builder = new Request.Builder();
        builder.url(path);
        // A requestId that has been set is reused by every later build; otherwise each build draws
        // a new id from APIRequest.
        builder.header("X-Request-ID", requestId != null ? requestId : APIRequest.newRequestId());
        builder.header("X-Client-Version", app.getAppConfig().getClientVersion());
        // Anything not detected as iOS reports "android", including a desktop run.
        builder.header("X-Platform", platform());
        // The Bearer token is the udid. It is added only when authenticated() was called and
        // credentials with a udid exist; otherwise the header is silently left out.
        if (authenticated && app.getUserCredentials() != null && app.getUserCredentials().getUdid() != null) {
            builder.header("Authorization", "Bearer " + app.getUserCredentials().getUdid());
        }
        if (Locale2.getLanguage() != null) {
            builder.header("Accept-Language", Locale2.getLanguage());
        }
        // Each OkHttp method call replaces the one before it, so when several slots are filled the
        // last one wins: DELETE over PUT over POST. With no slot filled, the request stays a GET.
        if (body != null) builder.post(body);
        if (rawBody != null) builder.put(rawBody);
        if (emptyBody != null) builder.delete(emptyBody);
        return builder.build();
    }

    public RequestBuilder emptyBody() {
        // A zero-length text body, which build() sends as a DELETE.
        this.emptyBody = RequestBody.create(TEXT_TYPE, "");
        return this;
    }

    public RequestBuilder textBody() {
        return textBody("");
    }

    public RequestBuilder path(final String path) {
        // Resolved immediately through the default server's buildUrl, so the server configuration
        // at the time of this call is the one used.
        this.path = resolvePath(path);
        return this;
    }

    public RequestBuilder textBody(final String body) {
        // Replaces any earlier body, including one set by body() or jsonBody(), because they all
        // share the POST slot.
        this.body = RequestBody.create(TEXT_TYPE, body);
        return this;
    }

    public RequestBuilder body(final String jsonBody, final MediaType mediaType) {
        this.body = RequestBody.create(mediaType, jsonBody);
        return this;
    }

    public RequestBuilder jsonBody(final GdxMap<String, Object> body) {
        final Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName((String) null);
        // Uses the same settings as rawJsonBody; only the slot differs, so this body is sent as a
        // POST.
        return body(RequestBody.create(RequestBuilder.JSON_TYPE, json.toJson(body)));
    }

    public RequestBuilder body(final RequestBody body) {
        this.body = body;
        return this;
    }

    /** Posts the entries as a url-encoded form, each value as its text. */
    public RequestBuilder form(final ObjectMap<String, Object> form) {
        final FormBody.Builder builder = new FormBody.Builder();
        // String.valueOf turns a null value into the text "null".
        form.a((key, value) -> builder.add(key, String.valueOf(value)));
        return body(builder.build());
    }

    public RequestBuilder emptyRawBody() {
        return rawBody(RequestBody.create(RequestBuilder.TEXT_TYPE, ""));
    }

    public RequestBuilder rawBody(final RequestBody body) {
        this.rawBody = body;
        return this;
    }

    public RequestBuilder rawJsonBody(final GdxMap<String, Object> body) {
        final Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        json.setTypeName((String) null);
        // Goes into the PUT slot, unlike jsonBody, which posts.
        return rawBody(RequestBody.create(RequestBuilder.JSON_TYPE, json.toJson(body)));
    }

    /** {@link #authenticated} under the names other services use. */
    public RequestBuilder auth() {
        return authenticated();
    }

    public RequestBuilder withAuth() {
        return authenticated();
    }

    /** {@link #path} under the names other services use. */
    public RequestBuilder url(final String path) {
        return path(path);
    }

    public RequestBuilder setPath(final String path) {
        return path(path);
    }

    /** Sends the request as a POST with an empty body. */
    public RequestBuilder post() {
        return textBody();
    }

    public RequestBuilder setPost() {
        return textBody();
    }

    /** Sends the request as a PUT with an empty body. */
    public RequestBuilder put() {
        return emptyRawBody();
    }

    /** Sends the request as a DELETE. */
    public RequestBuilder delete() {
        return emptyBody();
    }

    /** {@link #jsonBody} under the names other services use. */
    public RequestBuilder params(final GdxMap<String, Object> params) {
        return jsonBody(params);
    }

    public RequestBuilder setParams(final GdxMap<String, Object> params) {
        return jsonBody(params);
    }

    /** Clears the path, request id, authentication and bodies, so the builder can be used afresh. */
    public RequestBuilder reset() {
        path = null;
        requestId = null;
        authenticated = false;
        emptyBody = null;
        body = null;
        rawBody = null;
        return this;
    }

    public RequestBuilder init() {
        return reset();
    }

    public RequestBuilder requestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    private String platform() {
        return Gdx.b != null && Gdx.b.getType() == Application.ApplicationType.iOS ? "ios" : "android";
    }

    private String resolvePath(final String path) {
        // Returns whatever the default server's buildUrl gives for the path; build() passes it
        // straight to OkHttp.
        return app.getAppConfig().getDefaultServer().buildUrl(path);
    }
}
