package com.quaderio.connect.facebook;

import com.restfb.FacebookClient;

/**
 * Callbacks for one Facebook operation: execute runs with a live client, then onSuccess or onError
 * reports the result.
 */
public interface FacebookExecutor {
	/**
	 * The {@link FacebookClient} has been successfully created with the given
	 * access token
	 */
	public void execute(final String accessToken, final FacebookClient client, final String userId);

	/**
	 * After {@link #execute(String, FacebookClient, String)} has
	 * been invoked, this method will be called once execution has completed
	 * successfully.
	 */
	public void onSuccess();

	/**
	 * After {@link #execute(String, FacebookClient, String)} has
	 * been invoked, this method will be called if execution cannot proceed
	 */
	public void onError(final ExecutionError error);

	/**
	 * Let client know an OS specific exception has occurred
	 */
	public void onException(final Exception e);

	/**
	 * @return permission string required by this operation.
	 */
	public String getPermission();

	/**
	 * Reasons passed to onError when an operation cannot go on.
	 */
	enum ExecutionError {
		CANCELED, LOGIN_FAILED, PERMISSION_UNAVAILABLE, UNKNOWN
	}
}
