/*
 * View contract that listens to content views and binds to a content screen model.
 */
package com.quaderio.world.content;

import com.quaderio.ContentView;
import com.quaderio.ContentScreenModel;

public interface WorldContentScreenView extends ContentView.Listener {
	public enum TopButtonType {
		NONE, SMALL, FULL, FULL_LOGO
	}

	void bindModel(ContentScreenModel model);
}
