/*
 * Sends a request, given either as a partial path or as a TaggedValue, and returns a TaggedValue;
 * client, service and connection failures come back as checked exceptions.
 */
package com.quaderio;

import com.amazon.ags.AGSClientException;
import com.amazon.ags.AGSServiceException;
import com.amazon.ags.html5.comm.ConnectionException;

public interface AgsRequestService {

	TaggedValue request(String partialPath) throws AGSClientException, AGSServiceException, ConnectionException;

	TaggedValue request(final TaggedValue req) throws AGSClientException, AGSServiceException, ConnectionException;

}
