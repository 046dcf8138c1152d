/*
 * Stores the screen, view holder, current task and set of views for a GameContext. setScreen and
 * setRules reject null, and exit() hands the task to Task.RELEASER and clears it.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.screen.DanceGameScreen;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseGameContext implements GameContext {

	private Task resources;
	private ViewHolder overlay;
	private DanceGameScreen screen;
	private final Set<BaseView> views = new HashSet<>();

	@Override
	public ViewHolder getRules() {
		return overlay;
	}

	@Override
	public Set<BaseView> getViews() {
		return views;
	}

	@Override
	public DanceGameScreen getScreen() {
		return screen;
	}

	@Override
	public void setScreen(DanceGameScreen screen) {
		this.screen = Preconditions.notNull(screen);
	}

	@Override
	public void setSession(Task task) {
		resources = task;
	}

	@Override
	public void setRules(ViewHolder context) {
		overlay = Preconditions.notNull(context);
	}

	@Override
	public void exit() {
		// The task reference is dropped after release, so a later exit passes null.
		Task.RELEASER.release(resources);
		resources = null;
	}
}
