/*
 * A callback that receives a changed value, which may be null.
 */
package com.quaderio;

import android.support.annotation.Nullable;

public interface ValueChangedListener<T> {
	void onChanged(@Nullable T value);
}
