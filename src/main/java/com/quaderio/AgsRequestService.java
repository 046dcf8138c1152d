package com.quaderio;

import com.amazon.ags.AGSClientException;
import com.amazon.ags.AGSServiceException;
import com.amazon.ags.html5.comm.ConnectionException;

/**
 * Requests may fail with client, service or connection exceptions, which callers must handle.
 */
public interface AgsRequestService {

	AgsResponse request(String partialPath) throws AGSClientException, AGSServiceException, ConnectionException;

	AgsResponse request(final AgsRequest req) throws AGSClientException, AGSServiceException, ConnectionException;

}
