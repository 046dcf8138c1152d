package com.quaderio;

import com.amazon.ags.AGSClientException;
import com.amazon.ags.html5.comm.ConnectionException;

/**
 * Sends an API request and returns a reader for the result.
 */
public interface AgsClient {

	/**
	 * Send an API request.
	 *
	 * @return the reader for the result
	 */
	HttpResultReader sendRequest(ApiRequest request) throws ConnectionException, AGSClientException;

}
