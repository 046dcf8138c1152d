/*
 * Holds one service's URL, name, AgsClient and Apache HttpClient, all final and set once in the
 * constructor.
 */
package com.quaderio;

import org.apache.http.client.HttpClient;

public class ServiceClient {
    private final String serviceName;
    private final String serviceUrl;
    private final HttpClient httpClient;
    private final AgsClient credentials;

    /**
     * The URL comes first and the name second, the reverse of the field order, so callers must not
     * swap the two strings.
     */
    public ServiceClient(final String serviceUrl, final String serviceName, final AgsClient credentials, final HttpClient httpClient) {
        this.serviceName = serviceName;
        this.serviceUrl = serviceUrl;
        this.credentials = credentials;
        this.httpClient = httpClient;
    }


}
