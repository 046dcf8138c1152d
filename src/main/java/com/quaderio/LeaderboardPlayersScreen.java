/*
 * Player leaderboard sub-screen that shows a LeaderboardPlayerEventView built with its victory and
 * go-button flags. The header is overrideActor when that is set, otherwise the parent's header.
 * registerWithManager opens a TopPlayersScreen at page 0 in the same victory mode.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.leaderboard.TopPlayersScreen;

public class LeaderboardPlayersScreen extends LeaderboardSubScreen<LeaderboardPlayerEventView> {
	private final boolean victoryMode;
	private Actor overrideActor;

	public LeaderboardPlayersScreen(App app, LayoutScreen<?> parent, boolean victoryMode, boolean addGoButton) {
		super(app, new LeaderboardPlayerEventView(victoryMode, addGoButton), parent);
		this.victoryMode = victoryMode;
	}

	@Override
	public Actor createHeaderActor(Skin skin) {
		return overrideActor == null ? super.createHeaderActor(skin) : overrideActor;
	}

	@Override
	protected BaseScreen registerWithManager() {
		return new TopPlayersScreen(services, leaderboard, 0, leaderboard, victoryMode);
	}

}
