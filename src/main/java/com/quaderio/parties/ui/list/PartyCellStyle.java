/*
 * Maps a party to one of three cell styles, each carrying a fixed height, and forParty makes the
 * choice.
 */
package com.quaderio.parties.ui.list;

import com.quaderio.parties.models.Party;

/** The various styles that cells within a list can use. */
public enum PartyCellStyle {
	BANNER(340),
	LARGE(480),
	SMALL(240);

	public final int height;

	PartyCellStyle(int height) {
		this.height = height;
	}

	public static PartyCellStyle forParty(Party party) {
		// A channel takes priority over everything else. Without one, an active user status gives
		// LARGE, and a missing or inactive status gives SMALL; for example, no channel and an
		// inactive status yields SMALL with height 240.
		if (party.getChannel() != null) {
			return BANNER;
		} else if (party.getUser().profile.status != null && party.getUser().profile.status.isActive()) {
			return LARGE;
		} else {
			return SMALL;
		}
	}
}
