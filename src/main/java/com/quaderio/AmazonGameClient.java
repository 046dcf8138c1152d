/*
 * Sends a TaggedValue request, or a request named only by a service string, and returns a
 * TaggedValue reply. Failures surface as client, service or connection exceptions.
 */
package com.quaderio;

import com.amazon.ags.AGSClientException;
import com.amazon.ags.AGSServiceException;
import com.amazon.ags.html5.comm.ConnectionException;

public interface AmazonGameClient {
    public TaggedValue request(TaggedValue request) throws AGSClientException, AGSServiceException, ConnectionException;

    public TaggedValue request(String service) throws AGSClientException, AGSServiceException, ConnectionException;
}
