/*
 * An auth callback that can also restore state from a saved Bundle.
 */
package com.quaderio;

import android.os.Bundle;

public interface SavedStateListener extends AuthCallback {
	public void restoreState(Bundle savedInstanceState);
}
