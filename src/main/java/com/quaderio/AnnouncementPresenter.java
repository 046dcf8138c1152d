package com.quaderio;

import com.quaderio.share.ViralShare;
import com.quaderio.ui.popups.announce.api.AnnouncementData;

/** Main presenter for Announcements. */
public class AnnouncementPresenter extends ControllerBase<AnnouncementView> {
	private final AnnouncementData announcement;
	private final String title;

	public AnnouncementPresenter(AnnouncementData announcement, String title) {
		this.announcement = announcement;
		this.title = title;
	}

	/** Shows the given viral share of this announcement and tracks the tap. */
	public void shareAnnouncement(ViralShare vs) {
		// The tap is tracked before the share is shown.
		Analytics.track("popup,share,tap", "popup_type", "announcements");
		ViralShare.show(null, vs);
	}

	@Override
	public void onAttach() {
		// Without an attached view state nothing is pushed; popups go first, then the title.
		if (state != null) {
			state.addModules(announcement.popups);
			state.setTitle(title);
		}
	}
}
