/*
 * Registration screen where the player picks an avatar. load queues the arrow, gender and welcome
 * textures and the config's background texture, which buildContent later loads by path.
 * buildContent lays out a welcome banner, an avatar preview between previous and next arrows, a
 * male and female toggle, and customize and play buttons, and stores these widgets in fields for
 * other code to wire up. Sizes, offsets, styles and the background come from an
 * AvatarSelectionConfig fetched from the managers under "screens.avatar.selection".
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;

public class AvatarSelectionScreen extends BaseDetailScreen {
	/**
	 * Fetched once when the screen is created, so every field read in load and buildContent comes
	 * from this one instance.
	 */
	private final AvatarSelectionConfig config = App.getManagers().call("screens.avatar.selection");
	public Button female;

	GenderToggle gender;
	public Button male;

	Button nextAvatar;
	Button previousAvatar;
	public Button play;
	Button customize;

	Table loading;

	public AvatarPreview template;

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		bundle.add(Texture.class, "ui/registration/arrowDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/arrowUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/femaleDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/femaleUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/maleDown.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/maleUp.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/welcome.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/maleActive.png", new TextureLoader());
		bundle.add(Texture.class, "ui/registration/femaleActive.png", new TextureLoader());
		// Loading through the config lets a config with a different backgroundPath queue its own
		// file.
		config.loadAssets(bundle);
	}

	@Override
	public void buildContent(LayoutTable root, LayoutTable content) {
		// The skin is set before any widget below is created.
		Fonts.setSkin(skin);
		Label.setDefaultSkin(skin);

		final Drawable background = config.backgroundFactory.get();
		// The OS offset is added to the configured top offset for this build only.
		final float screenTopOffset = config.topOffset + App.getInstance().getOsInstance().getVerticalOffset(OS.VerticalOffsetType.DEFAULT);

		// A factory that returns null just leaves the content without a background.
		if (background != null) {
			content.a(background);
		}

		content.a(
				new Table() {
					{
						p(40);
						// The banner comes from the config, so a config subclass can supply a
						// different one.
						e(config.buildWelcomeBanner(Strings.ys)).d().f().v();
						e(
								new Table() {
									{
										a(
												new Table() {
													{
														e(new Image(Fonts.loadDrawable(config.backgroundPath), Scaling.fit)).c().f().a(0, 40, 0, 40);
													}
												},
												new Table() {
													{
														// Stored in a field so callers can drive the preview
														// after the layout is built.
														template = new AvatarPreview();
														e(template.getActor()).c().f().a(0, 43, 60, 0);
													}
												},
												new Table() {
													{
														t(25);
														previousAvatar = new Button(
																Fonts.loadDrawable("ui/registration/arrowUp.png"),
																Fonts.loadDrawable("ui/registration/arrowDown.png")
														);
														// Both arrows reuse the same up and down arrow
														// textures, but the next arrow loads them as regions
														// with a flag, while the previous arrow loads them
														// as drawables.
														nextAvatar = new Button(
																Fonts.loadRegion("ui/registration/arrowUp.png", true),
																Fonts.loadRegion("ui/registration/arrowDown.png", true)
														);
														// Arrow offsets come from the config and default to
														// 0.
														e(previousAvatar).m(config.arrowOffsetX).n(config.arrowOffsetY);
														// The space between the two arrows uses
														// config.width, 438 by default.
														ae().B(config.width).o(2);
														e(nextAvatar).m(config.arrowOffsetX).o(config.arrowOffsetY);
													}
												}
										).c();
									}
								}
						).c().f().v();
						e(
								new Table() {
									{
										am().w(21);
										e(
												male = new Button(
														Fonts.loadDrawable("ui/registration/maleUp.png"),
														Fonts.loadDrawable("ui/registration/maleDown.png"),
														Fonts.loadDrawable("ui/registration/maleActive.png")
												)
										);
										e(
												female = new Button(
														Fonts.loadDrawable("ui/registration/femaleUp.png"),
														Fonts.loadDrawable("ui/registration/femaleDown.png"),
														Fonts.loadDrawable("ui/registration/femaleActive.png")
												)
										);
										// Created after both buttons are assigned, because the
										// toggle takes the two instances built just above.
										gender = new GenderToggle(male, female);
									}
								}
						).e(130).x(45).v();
						e(
								new Table() {
									{
										// The spacing between customize and play comes from
										// config.spacing, 20 by default.
										am().c().f().x().w(config.spacing);
										e(customize = new TextButton(Strings.Dg, config.customizeStyleFactory.get()));
										e(play = new TextButton(Strings.bMh, config.playStyleFactory.get()));
									}
								}
						).d().f().e(screenTopOffset).a(0, config.bottomOffset, config.bottomOffset, config.bottomOffset);
					}
				},
				loading = new Table()
		).c().f();
	}

	/**
	 * Default layout values and style factories; all are public so the config supplied by the
	 * managers can change them.
	 */
	public static class AvatarSelectionConfig {
		public int width = 438;
		public Action.Producer<Drawable> backgroundFactory = () -> Fonts.withPadding(Fonts.white, 0, 0, 0, .75f);
		public int topOffset = 78;
		public float bottomOffset = 0;
		public int spacing = 20;
		public String backgroundPath = "ui/registration/background.png";
		public Action.Producer<TextButton.TextButtonStyle> customizeStyleFactory = () -> Fonts.textButtons.largeWhiteStyle;
		public Action.Producer<TextButton.TextButtonStyle> playStyleFactory = () -> Fonts.textButtons.largeOrangeStyle;
		public int arrowOffsetX = 0;
		public int arrowOffsetY = 0;

		public void loadAssets(AssetBundle bundle) {
			// Loads the texture at the configured backgroundPath.
			bundle.add(Texture.class, backgroundPath, new TextureLoader());
		}

		public Table buildWelcomeBanner(String text) {
			return new WelcomeBanner(Strings.yv);
		}
	}
}
