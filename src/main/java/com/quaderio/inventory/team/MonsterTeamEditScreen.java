/*
 * Builds the screen for editing one slot of a party. A MonsterTeamEditPresenter holds the team,
 * the slot and a completion callback, and is paired with a MonsterTeamEditLayout. On each
 * activation the presenter receives the screen's stage, and the close key refreshes through the
 * presenter.
 */
package com.quaderio.inventory.team;

import com.quaderio.Element;
import com.quaderio.MonsterTeamEditLayout;
import com.quaderio.MonsterTeamEditPresenter;
import com.quaderio.MonsterTeamEditView;
import com.quaderio.PartySelection;
import com.quaderio.Task;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Reusable
public class MonsterTeamEditScreen extends ControllerScreen<MonsterTeamEditPresenter, MonsterTeamEditView, MonsterTeamEditLayout> {
	public MonsterTeamEditScreen(PartySelection team, Element slot, Task callback) {
		super(new MonsterTeamEditPresenter(team, slot, callback), new MonsterTeamEditLayout());
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Runs after base activation so that the presenter gets this screen's current stage.
		controller.setState(stage);
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void onCloseClicked() {
		controller.refreshScreen();
	}
}
