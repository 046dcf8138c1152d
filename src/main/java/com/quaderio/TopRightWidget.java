package com.quaderio;

/** The top right corner of the crew info tab, holding the crew member request dot. */
class TopRightWidget extends Stack {
    final CrewInfoTab crewInfo;

    TopRightWidget(CrewInfoTab crewInfo) {
        this.crewInfo = crewInfo;
        add(new NotificationCell(this));
    }
}
