/*
 * Loading screen that queues the loading background's assets and a shadow texture. When the
 * display option showLoadingContent is set, it shows a background built by the "screens.loading"
 * manager in APP_OPEN style, with a spinner over it. Otherwise it calls content.aD() and adds no
 * children.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.ui.registration.screen.landing.LoadingBackground;
import com.quaderio.ui.util.Spinner;

public class LoadingScreen extends BaseDetailScreen implements ScreenController.ControllerState {
	private Actor spinner;

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);

		bundle.a(App.getConfig().z().b());
		LoadingBackground.loadAssets(bundle);

		bundle.a(Texture.class, "ui/loading/shadow.png", new TextureLoader());
	}

	@Override
	protected void buildContent(Table root, Table content) {
		Fonts.setSkin(skin);
		Label.setDefaultSkin(skin);

		if (App.getConfig().getDisplayOptions().showLoadingContent) {
			Manager managers = App.getManagers();

			// The background actor is built by the managers registry, not created here, and is
			// passed the APP_OPEN style.
			Actor background = managers.a("screens.loading", LoadingBackground.Style.APP_OPEN);
			content.a(
					background,
					new Table() {
						{
							// The spinner is kept in a field so that it stays reachable after the
							// layout is built.
							e(spinner = Spinner.createDefault()).c().a().m(150);
							spinner.a(false);
						}
					}
			).c().f();
		} else {
			content.aD();
		}
	}
}
