// Stand-in for the Amazon Insights SDK's HTTP client (com.amazon.insights).
package com.amazon.insights.core.http;

public interface HttpClient {
    /** Hears each request before it is sent and each response after it arrives. */
    interface a {
        void a(b request);

        void a(c response);
    }

    /** An outgoing request. */
    interface b {
        void a(String name, String value);
    }

    /** A received response. */
    interface c {
    }
}
