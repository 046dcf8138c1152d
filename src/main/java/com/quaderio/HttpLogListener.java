/*
 * Writes each HTTP request and response to the log through toString, but only when
 * log.a(LogLevel.VERBOSE) returns true, so the strings are not built otherwise.
 */
package com.quaderio;

import com.amazon.insights.core.http.HttpClient;
import com.amazon.insights.core.log.Logger;

/**
 * Logs requests and responses.
 */
public final class HttpLogListener implements HttpClient.a {
    private static Logger log = Logger.a(HttpLogListener.class);

    @Override
    public void a(HttpClient.b request) {
        if (log.a(Logger.LogLevel.VERBOSE)) {
            log.b(request.toString());
        }
    }

    @Override
    public void a(HttpClient.c response) {
        if (log.a(Logger.LogLevel.VERBOSE)) {
            log.b(response.toString());
        }
    }
}
