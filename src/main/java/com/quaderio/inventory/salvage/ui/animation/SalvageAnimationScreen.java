/*
 * Shows a full-screen salvage animation whose presenter is a SalvageMonsterAnimation built on the
 * SalvageResultScreen layout. SalvageScreen pushes it after a successful salvage and passes a
 * callback that opens the results. Playback begins in onAfterShow. The screen closes either
 * through execute(), removed instantly, or through a tap on the content, removed with a fade.
 * Either path then runs the callback if it is not null.
 */
package com.quaderio.inventory.salvage.ui.animation;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.ClickListener;
import com.quaderio.FadeOutTransition;
import com.quaderio.InstantEvent;
import com.quaderio.SalvageMonsterAnimation;
import com.quaderio.SalvageResultScreen;
import com.quaderio.Task;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Fullscreen
public class SalvageAnimationScreen extends StageScreen implements Task {
	private final Task callback;
	/**
	 * Receives this screen as a Task, along with the salvage layout.
	 */
	private final SalvageMonsterAnimation presenter;

	public SalvageAnimationScreen(Task callback, SalvageResultScreen salvageResultScreen) {
		this.callback = callback;
		this.presenter = new SalvageMonsterAnimation(this, salvageResultScreen);
	}

	@Override
	public void execute() {
		// Removal is committed first, so any callback, such as the results slide-in, runs after
		// this screen is removed.
		App.getStageManager().remove(this, new InstantEvent()).commit();
		if (this.callback != null) {
			this.callback.execute();
		}
	}

	@Override
	public void initContent() {
		this.contentTable.aD();
		this.contentTable.e(presenter).c().f();
		this.contentTable.b(new ClickListener() {
			@Override
			public void onClick() {
				App.getStageManager().remove(SalvageAnimationScreen.this, new FadeOutTransition()).commit();
				if (SalvageAnimationScreen.this.callback != null) {
					SalvageAnimationScreen.this.callback.execute();
				}
			}
		});
		// Enables touch on the content so the tap-to-close listener receives clicks.
		this.contentTable.a(Touchable.enabled);
	}

	@Override
	public void onAfterShow() {
		super.onAfterShow();
		this.presenter.play();
	}
}
