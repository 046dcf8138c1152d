/*
 * Creates the crew-request NotificationDot, stores it on the crew info tab, and adds it here with
 * negative padding.
 */
package com.quaderio;

import com.quaderio.ui.widgets.NotificationDot;

class NotificationCell extends LayoutTable {
	final TopRightWidget topRight;

	NotificationCell(TopRightWidget topRight) {
		this.topRight = topRight;
		topRight.crewInfo.crewMemberNotifications = new NotificationDot();
		e(topRight.crewInfo.crewMemberNotifications).w().u().v(20).a(-30, 0, 0, -30);
	}
}
