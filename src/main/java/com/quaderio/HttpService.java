/*
 * Turns HttpRequest objects into OkHttp requests and runs them on one shared OkHttpClient without
 * blocking the caller. Each outcome becomes an HttpResponse whose body is fully read before the
 * handler sees it. A network failure reaches the handler as a response with status 0, and a false
 * return from the handler is only logged.
 */
package com.quaderio;

import com.quaderio.debug.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends HTTP requests in the background and hands each response to its handler.
 */
public class HttpService {
    /** Handles a response; false when the response was not handled */
    public interface ResponseHandler {
        boolean handle(HttpResponse response);
    }

    /**
     * Every request that has a body sends it with this type, whatever its content.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final Log log = new Log(HttpService.class);
    private final OkHttpClient client = new OkHttpClient();

    public void send(HttpRequest request, ResponseHandler handler) {
        // Converts the request, then takes the same path as a prebuilt OkHttp request.
        send(toRequest(request), handler);
    }

    /** Sends a request made by RequestBuilder. */
    public void send(Request request, ResponseHandler handler) {
        // The callbacks run on an OkHttp thread, not the caller's, so handlers must allow for
        // that.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log.error("Request failed " + request.url() + " " + e);
                // Status 0 with empty headers and body makes isSuccessful false; the handler's
                // return value is ignored here.
                handler.handle(new HttpResponse(0, new LinkedHashMap<>(), ""));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Map<String, String> headers = new LinkedHashMap<>();
                for (String name : response.headers().names()) {
                    // header(name) gives one value, so a header sent several times keeps only the
                    // last.
                    headers.put(name, response.header(name));
                }
                final String text;
                try {
                    text = response.body() != null ? response.body().string() : "";
                } finally {
                    // The response closes even when reading the body throws.
                    response.close();
                }
                if (!handler.handle(new HttpResponse(response.code(), headers, text))) {
                    log.error("Unhandled response " + response.code() + " " + request.url());
                }
            }
        });
    }

    private static Request toRequest(HttpRequest request) {
        final Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // A null method means GET, and the name is upper-cased, so "post" becomes POST.
        final String method = request.getMethod() != null ? request.getMethod().toUpperCase() : "GET";
        // OkHttp rejects a body on GET and HEAD; other methods always get one, an empty string
        // when there is no content.
        final RequestBody body = method.equals("GET") || method.equals("HEAD") ? null
                : RequestBody.create(request.getContent() != null ? request.getContent() : "", JSON_TYPE);
        return builder.method(method, body).build();
    }
}
