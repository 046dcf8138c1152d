/*
 * Single-method callback that receives an Android Activity.
 */
package com.quaderio;

import android.app.Activity;

public interface ActivityCallback {
	void onActivityReady(Activity activity);
}
