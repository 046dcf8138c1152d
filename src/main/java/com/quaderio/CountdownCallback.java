/*
 * A single-method callback that receives a CountdownLabel finish listener.
 */
package com.quaderio;

import com.quaderio.ui.widgets.CountdownLabel;

public interface CountdownCallback {
	void onCountdownTick(CountdownLabel.FinishListener label);
}
