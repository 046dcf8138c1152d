/*
 * Shows a full-screen stage screen whose only content is a hit statistics panel built from the
 * given game context.
 */
package com.quaderio.dance.game.play.util.statplot;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.GameContext;
import com.quaderio.HitStatsPanel;
import com.quaderio.Preconditions;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class NoteHitStatsScreen extends StageScreen {
	private final GameContext context;

	public NoteHitStatsScreen(GameContext context) {
		this.context = Preconditions.c(context);
	}

	/**
	 * The panel is built here, not in the constructor, so each call to initContent creates a fresh
	 * panel from the stored context.
	 */
	@Override
	public void initContent() {
		HitStatsPanel panel = new HitStatsPanel(context);
		// the panel closes this screen through this callback
		panel.a((Actor.a) this::close);
		contentTable.e(panel).c().f();
	}

}
