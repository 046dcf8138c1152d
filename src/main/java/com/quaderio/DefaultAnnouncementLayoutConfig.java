/*
 * Layout config that replaces all three default module builders with the event-started, link and
 * referral variants.
 */
package com.quaderio;

public class DefaultAnnouncementLayoutConfig extends AnnouncementPopup.AnnouncementLayoutConfig {
    public DefaultAnnouncementLayoutConfig() {
        this.eventStartedFactory = EventStartedAnnouncementModule::new;
        this.defeatFactory = LinkAnnouncementModule::new;
        this.referralFactory = ReferralAnnouncementModule::new;
    }
}
