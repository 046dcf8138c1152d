/*
 * Shows salvage rewards in a RewardCarouselScreen under the given title. When the snapping
 * carousel moves to a new page, that index goes to updateCollected; offset changes are ignored.
 * The back and close keys both close the screen.
 */
package com.quaderio.inventory.salvage.ui.salvage;

import com.badlogic.gdx.utils.Array;
import com.quaderio.RewardCarouselScreen;
import com.quaderio.SnapScrollPane;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.vw.api.Reward;

public class SalvageResultsScreen extends LayoutScreen<RewardCarouselScreen> {

	public SalvageResultsScreen(Array<Reward> rewards, String screenTitle) {
		super(new RewardCarouselScreen(rewards, screenTitle));
		layout.setExtraListener(new SnapScrollPane.ScrollListener() {

			@Override
			public void onOffsetChanged(float offset) {
			}

			@Override
			public void onIndexChanged(int index) {
				// Passes the new page index straight to the layout.
				layout.updateCollected(index);
			}
		});
	}

	@ScreenAnnotations.RequiredKeys(keys = "back")
	private void onDone() {
		close();
	}

	/**
	 * Bound to the close key and behaves the same as onDone.
	 */
	@ScreenAnnotations.RequiredKeys(keys = "close")
	private void createUtilityBar() {
		close();
	}

	public void onResume() {
	}
}
