/*
 * Lays out a loading backdrop from gate artwork. The constructor builds a root widget holding a
 * style-specific background, the right gate, the left gate and the grass, in that order. Textures
 * come from the supplied lookup function or, when it is null, from the app asset manager, so in
 * that case the paths queued by loadAssets must already be loaded. ak() derives a fill size, a
 * scale and offsets for root from H() and u() against the design size, while fitBackground() moves
 * only the style background from the window's height-to-width ratio, once at build time and again
 * on each resize event.
 */
package com.quaderio.ui.registration.screen.landing;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.badlogic.gdx.Gdx;
import com.quaderio.ImageWidget;
import com.quaderio.Interpolation;
import com.quaderio.LoadingBar;
import com.quaderio.Task;
import com.quaderio.TextureLoader;
import com.quaderio.Widget;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.framing.ScreenType;

/**
 * Background of the loading screens, built from the gate textures.
 */
public abstract class LoadingBackground extends Widget {
	private static final Interpolation.Curve defaultStyle = Interpolation.standardCurve;
	public enum Style {
		APP_OPEN, APP_SPLASH, VIRTUALWORLD, DOWNLOADER, TRAVEL
	}

	/**
	 * Queues all five texture paths that buildLayout can look up, though any one style uses only
	 * four of them, plus the loading bar's own assets.
	 */
	public static void loadAssets(AssetBundle bundle) {
		bundle.add(Texture.class, "ui/loading/gateBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/loading/gateLeft.png", new TextureLoader());
		bundle.add(Texture.class, "ui/loading/gateRight.png", new TextureLoader());
		bundle.add(Texture.class, "ui/loading/gateGrass.png", new TextureLoader());
		bundle.add(Texture.class, "ui/loading/travel.png", new TextureLoader());
		LoadingBar.loadAssets(bundle);
	}

	protected Actor styleBackground;
	protected Actor grass;
	protected Actor gateLeft;
	protected Actor gateRight;
	protected Widget root;

	// Design size of the gate artwork: 640 wide, 1320 tall.
	private final float designWidth = 1320, designHeight = 640, designAspect = designHeight / designWidth;
	private final StringBuilder builder = new StringBuilder();
	private String name;


	public <T> LoadingBackground(Style style, Task.Function<T, String> function, String suffix) {
		this.name = suffix;
		buildLayout(style, function);
	}

	@Override
	public void ak() {
		float aspect = H() / u();
		// dim comes from Scaling.fill given the design size and the current H() and u(); xScale is
		// dim.y over 1320, so a dim.y of 2640 gives 2.
		Vector2 dim = Scaling.fill.a(designHeight, designWidth, H(), u());
		float xScale = dim.y / designWidth;

		root.f(dim.x, dim.y);
		root.m(xScale);
		float yScale = (H() / designHeight);
		// designAspect is 640 / 1320, about 0.485. At or below it the offset is dim.y minus 1320;
		// above it yScale is H() over 640, so an H() of 1280 gives a yScale of 2 and an offset of
		// half of u().
		if (aspect <= designAspect) {
			root.j(dim.y - designWidth);
		} else {
			root.j(((yScale - 1) * u()) / 2);
		}
		root.i((dim.x - styleBackground.H()) / 2);
	}

	@Override
	public void b(float delta) {
		super.b(delta);
		h_();
	}

	@Override
	public void h(float a) {
		super.h(a);
		h_();
	}

	@Override
	protected void T() {
		// The listener is keyed on this widget, so the single unregister(this) in U() removes it.
		App.getEventManager().register(this, App.ResizeEvent.class, event -> {
			fitBackground();
		});
		super.T();
	}

	@Override
	protected void U() {
		App.getEventManager().unregister(this);
		super.U();
	}

	private <T> void buildLayout(Style style, Task.Function<T, String> function) {
		// A null function falls back to the asset manager's get. Each result is cast to Texture,
		// so a lookup that returns any other type throws ClassCastException.
		if (function == null) {
			function = App.getAssetManager()::get;
		}

		final LoadingBar.LoadingBarOptions options = new LoadingBar.LoadingBarOptions();

		root = new Widget();
		root.e(designHeight, designWidth);

		grass = new ImageWidget((Texture) function.apply("ui/loading/gateGrass.png"));
		gateLeft = new ImageWidget((Texture) function.apply("ui/loading/gateLeft.png"));
		gateRight = new ImageWidget((Texture) function.apply("ui/loading/gateRight.png"));
		root.b(root.H() / 2, root.u());
		grass.b(root.H() / 2, root.u());

		gateRight.c(root.H() - gateRight.H(), 0);

		// Every style assigns a background here, because the calls after the switch dereference
		// styleBackground, so any new style must assign one here too.
		switch (style) {
			case APP_OPEN:
			case DOWNLOADER:
			case VIRTUALWORLD:
			case APP_SPLASH:
				styleBackground = new ImageWidget((Texture) function.apply("ui/loading/gateBackground.png"));
				break;
			case TRAVEL:
				styleBackground = new ImageWidget((Texture) function.apply("ui/loading/travel.png"));
				options.setLabelColor(com.quaderio.app.ui.Style.WHITE);
				break;
		}

		// Children are added in this order, so the style background, added first, is drawn
		// beneath the gates and the grass.
		root.c(styleBackground);
		root.c(gateRight);
		root.c(gateLeft);
		root.c(grass);

		// Runs here only once styleBackground is assigned; later runs come from the resize
		// listener registered in T().
		fitBackground();

		c(root);
		h_();
	}

	// Offsets the background vertically depending on the screen's aspect ratio.
	private void fitBackground() {
		// Reads the window size from Gdx.graphics, not this widget's size. For 1080 by 1920 the
		// ratio is about 1.778, neither narrow nor tall, so offset is 0.905, gateOffset is about
		// 1.609 and newHeight is divided by it. For 1536 by 2048 the ratio is about 1.333, which
		// is narrow, so gateOffset equals the ratio and newHeight is multiplied by it.
		float oldAspectRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		boolean narrow = (oldAspectRatio < 1.5), tall = oldAspectRatio > 1.8;
		float offset = narrow ? 1 : (tall ? 0.985f : 0.905f), gateOffset = offset * oldAspectRatio;
		float newHeight = App.getLayoutWidth(ScreenType.FULL_SCREEN) * gateOffset - styleBackground.u();
		styleBackground.j(narrow ? gateOffset * newHeight : newHeight / gateOffset);
	}
}
