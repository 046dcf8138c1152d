/*
 * Hosts the team management screen around MonsterTeamListController and MonsterTeamListLayout,
 * null-checking the app and tab first. Each activation starts with the management lock popup
 * check; the tutorial and inventory request run only when that check returns false. Close
 * refreshes, edit toggles edit mode, and show reapplies the helper's annotations after the base
 * show.
 */
package com.quaderio.inventory.team;

import com.quaderio.App;
import com.quaderio.Events;
import com.quaderio.MonsterTeamListLayout;
import com.quaderio.MonsterTeamListView;
import com.quaderio.Preconditions;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.InsertUtility
@ScreenAnnotations.Standalone
public class MonsterTeamListScreen extends ControllerScreen<MonsterTeamListController, MonsterTeamListView, MonsterTeamListLayout> {
	public MonsterTeamListScreen(App app, MonsterTeamListController.MonsterTeamListTab tab) {
		super(new MonsterTeamListController(Preconditions.checkNotNull(app), Preconditions.checkNotNull(tab)), new MonsterTeamListLayout());
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// showLockPopup receives refreshScreen as its callback. When it returns true, the tutorial
		// and the inventory request are both skipped.
		if(!Events.showLockPopup("management", controller::refreshScreen)) {
			controller.showTutorial(stage);
			controller.requestInventory();
		}
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void onCloseClicked() {
		controller.refreshScreen();
	}

	@ScreenAnnotations.RequiredKeys(keys = "edit")
	public void onDone() {
		controller.toggleMode();
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show and depends on onAttach having already created the helper.
		controller.refreshHelper();
	}
}
