/*
 * Sets an x-amzn-ClientSDKVersion header from the SdkVersion's toString on each non-null
 * HttpClient.b passed to a; the other a callback does nothing.
 */
package com.quaderio;

import com.amazon.insights.core.http.HttpClient;

public final class ClientVersionHeader implements HttpClient.a {
    private final SdkVersion version;

    public ClientVersionHeader(SdkVersion version) {
        this.version = version;
    }

    @Override
    public void a(HttpClient.b header) {
        if (header != null) {
            header.a("x-amzn-ClientSDKVersion", String.format("%s", version.toString()));
        }
    }

    @Override
    public void a(HttpClient.c response) {
    }
}
