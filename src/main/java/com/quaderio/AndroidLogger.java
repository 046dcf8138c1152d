/*
 * Forwards each logging call to android.util.Log under the caller's tag; the warn overload with a
 * Throwable also passes the throwable through for its stack trace.
 */
package com.quaderio;

import android.util.Log;

public class AndroidLogger extends BaseLogger {

	@Override
	public void warn(String tag, String message) {
		Log.v(tag, message);
	}

	@Override
	public void error(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public void fatal(String tag, String message) {
		Log.w(tag, message);
	}

	@Override
	public void debug(String tag, String message) {
		Log.e(tag, message);
	}

	@Override
	public void warn(String tag, String message, Throwable t) {
		Log.e(tag, message, t);
	}

}
