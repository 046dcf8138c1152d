/*
 * Handles taps on a milestone header: it flips the toggle and refills the header. Then it either
 * shrinks the reward area with ExpandAnimation, or re-adds the scroll at size 0 and grows it with
 * CollapseAnimation. The cell field is shared with both animations.
 */
package com.quaderio;

import com.esotericsoftware.tablelayout.Cell;

class MilestoneTapListener extends ClickListener {
	Cell<?> cell;
	final MilestoneCell owner;
	final ToggleWidget toggle;
	final LayoutTable rewardCell;
	final ScrollContainer scroll;

	MilestoneTapListener(MilestoneCell owner, ToggleWidget toggle, LayoutTable rewardCell, ScrollContainer scroll) {
		this.owner = owner;
		this.toggle = toggle;
		this.rewardCell = rewardCell;
		this.scroll = scroll;
	}

	@Override
	public void a() {
		toggle.toggle();
		owner.page.fillMilestoneCell(rewardCell, owner.milestone, owner.index, toggle.isChecked());
		// For a row that started open, cell is still null here, so ExpandAnimation skips its
		// per-step resizing.
		if (toggle.isChecked()) {
			final float height = toggle.u();
			toggle.a(new ExpandAnimation(this, 0.1f, height));
		} else {
			cell = toggle.e(scroll).a(8, 20, 18, 20).c().f();
			toggle.aO();
			final float height = toggle.u();
			cell.e(0);
			toggle.a(new CollapseAnimation(this, 0.1f, height));
		}
	}
}
