/*
 * Loading screen layout for entering the virtual world, filled from a connection config.
 * buildContent places a loading actor in the right panel, sometimes with a header, and puts the
 * config's content in the left panel. fadeIn and fadeOut do nothing until buildContent has created
 * the actor.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;
import com.quaderio.vw.VirtualWorldConnectionScreen;

@ScreenAnnotations.Fadeable(enabled = false)
public class VirtualWorldLoadingScreen extends BaseLayout {
	private VirtualWorldConnectionScreen.Config config;
	private Actor actor;

	public VirtualWorldLoadingScreen(VirtualWorldConnectionScreen.Config config) {
		this.config = config;
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		LoadingBackground.loadAssets(bundle);
	}

	public void fadeIn() {
		if (actor != null) {
			actor.l();
			actor.a(Actions.c(0.3f));
		}
	}

	public void fadeOut() {
		if (actor != null) {
			actor.l();
			actor.a(Actions.d(0.3f));
		}
	}

	@Override
	public void buildContent(LayoutTable leftPanel, LayoutTable rightPanel) {
		// Without a configured loading actor, the fake progress is reset and a supplier for the
		// virtual world loading background is stored. Only when a loading actor was already
		// configured do the header branches run.
		if (this.config.loadingActor == null) {
			final FakeProgress progress = App.getManager(FakeProgress.class);
			FakeProgress.resetLoading();
			// The config is changed in place, so building again with the same config reuses this
			// supplier and takes the header branches.
			this.config.loadingActor = () -> {
				return (Actor) App.getRegistry().get("screens.loading", LoadingBackground.Style.VIRTUALWORLD);
			};
		} else if (this.config.headerActor != null) {
			rightPanel.a(this.config.headerActor.call());
		} else {
			rightPanel.aD();
		}

		actor = this.config.loadingActor.call();
		rightPanel.e(actor).c().f().b();

		leftPanel.a(this.config.content);
	}

}
