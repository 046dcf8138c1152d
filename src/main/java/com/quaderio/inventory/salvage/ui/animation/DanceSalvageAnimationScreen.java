/*
 * Shows a full-screen salvage animation whose presenter is a SalvageAnimation built from the
 * salvage screen. Playback starts in onAfterShow, after the screen is shown. The screen is removed
 * in one of two ways: execute(), which removes it with no transition, or a tap anywhere on the
 * content, which removes it with a fade. In both cases the optional callback then runs.
 */
package com.quaderio.inventory.salvage.ui.animation;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.App;
import com.quaderio.ClickListener;
import com.quaderio.FadeOutTransition;
import com.quaderio.InstantEvent;
import com.quaderio.MonsterSalvageScreen;
import com.quaderio.SalvageAnimation;
import com.quaderio.Task;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.LayerBounds
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.Fullscreen
public class DanceSalvageAnimationScreen extends StageScreen implements Task {
	private final Task callback;
	/**
	 * Receives this screen as its Task.
	 */
	private final SalvageAnimation presenter;

	public DanceSalvageAnimationScreen(Task callback, MonsterSalvageScreen salvageScreen) {
		this.callback = callback;
		this.presenter = new SalvageAnimation(this, salvageScreen);
	}

	/**
	 * Removal is committed before the callback runs. A null callback only closes the screen.
	 */
	@Override
	public void execute() {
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
				App.getStageManager().remove(DanceSalvageAnimationScreen.this, new FadeOutTransition()).commit();
				if (DanceSalvageAnimationScreen.this.callback != null) {
					DanceSalvageAnimationScreen.this.callback.execute();
				}
			}
		});
		// Makes the content table accept touches, so the tap listener above can fire.
		this.contentTable.a(Touchable.enabled);
	}

	@Override
	public void onAfterShow() {
		super.onAfterShow();
		this.presenter.play();
	}
}
