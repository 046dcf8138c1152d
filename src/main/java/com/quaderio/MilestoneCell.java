/*
 * Builds one milestone row: a header cell filled by the page and a ToggleWidget holding the reward
 * scroll, wired to a MilestoneTapListener. The toggle is flipped once at construction and again
 * when the scroll is added, and its checked state is passed to the page as focused.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.ui.crews.missions.CrewMissionData;

class MilestoneCell extends LayoutTable {
	final CrewMissionPage page;
	final CrewMissionData.CrewMissionMilestone milestone;
	final int index;

	MilestoneCell(CrewMissionPage page, CrewMissionData.CrewMissionMilestone milestone, int index) {
		this.page = page;
		this.milestone = milestone;
		this.index = index;
		final LayoutTable rewardCell = new LayoutTable();
		final ToggleWidget toggle = new ToggleWidget();
		toggle.toggle();
		final ScrollContainer scroll = CrewMissionPage.access$6200(page, milestone);
		scroll.a(Touchable.childrenOnly);

		// The scroll starts inside the toggle for an achieved-but-unclaimed milestone, the focused
		// current milestone, and any unachieved milestone. For example, a claimed milestone at
		// index 2 with currentMilestone 4 starts without it.
		if (milestone.achieved && !milestone.claimed || page.focusCurrent && index == page.currentMilestone || !milestone.achieved) {
			toggle.toggle();
			toggle.e(scroll).a(8, 20, 18, 20).c().f();
		}

		if (milestone.rewards != null) {
			e(rewardCell).c().f().v();
			e(toggle).d().f().v();
			page.fillMilestoneCell(rewardCell, milestone, index, toggle.isChecked());
			rewardCell.b(new MilestoneTapListener(this, toggle, rewardCell, scroll));
		}
	}
}
