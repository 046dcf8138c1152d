/*
 * Holds two lists of help boxes; dispose drops both, so getHelpBoxes returns null afterwards.
 */
package com.quaderio;

import com.quaderio.help.api.HelpBox;

import java.util.List;

public class HelpBoxHolder implements Resettable {
	private List<HelpBox> helpBoxes;
	private List<HelpBox> cachedHelpBoxes;

	@Override
	public void dispose() {
		cachedHelpBoxes = null;
		helpBoxes = null;
	}

	public List<HelpBox> getHelpBoxes() {
		return helpBoxes;
	}
}
