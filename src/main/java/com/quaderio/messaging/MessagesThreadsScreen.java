/*
 * Shows a TeamToggleWidget above a MonsterListView; a UserEvent opens a MessagesScreen for that
 * event's user.
 */
package com.quaderio.messaging;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.MonsterListView;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.TeamToggleWidget;
import com.quaderio.UserEvent;
import com.quaderio.app.ui.Style;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Direction;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Reusable
public class MessagesThreadsScreen extends StageScreen {
	private final App game;

	public MessagesThreadsScreen(App game) {
		this.game = Preconditions.copy(game);
	}

	@Override
	public void initContent() {
		// Padding is 17 grid units plus 1.
		contentTable.add(new TeamToggleWidget(game)).pad(Style.gridUnits(17) + 1).expand().fill().row();
		contentTable.add(new MonsterListView(game)).center().top().padTop(Style.NAV_OFFSET);
	}

	/**
	 * Called for UserEvent events, as the annotation declares.
	 */
	@ScreenAnnotations.ThreadedCall(listener = UserEvent.class)
	public void onThreadSelected(UserEvent event) {
		// Pushes the messages screen with a slide-in transition from the left and starts it at
		// once.
		game.getStages().push(null, new MessagesScreen(game, event.user), new SlideInFromScreenTransition(this, Direction.LEFT)).start();
	}
}
