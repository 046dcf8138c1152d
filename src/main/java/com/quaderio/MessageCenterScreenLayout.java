/*
 * Supplies the message center's look: a style subclass and a skin subclass that override the
 * default tab and world-chat cell settings, plus a layout config whose constructor installs three
 * factories. The asset loader registers messagecenter.atlas, which both the tab factory and
 * MessageCenterCell fetch from the asset manager, so the bundle must be loaded before either
 * builds widgets. The cell shows a lock icon and a description, and adds a Facebook connect button
 * only when given a callback.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;
import com.quaderio.messaging.screen.widgets.ConversationInput;
import com.quaderio.social.chat.MessageCenterLayout;

/**
 * Message center layout with its tab, cell and asset factories.
 */
public class MessageCenterScreenLayout extends MessageCenterLayout.LayoutConfig {
	public static class MessageCenterStyle extends MessageCenterTabLayout.MessageCenterTabConfig {
		public MessageCenterStyle () {
				this.inputStyle = ConversationInput.Style.DANCE;
				this.labelStyle = UiStyles.simpleLabelStyle(32, UiStyles.greyMauve);
		}
	}

	public static class MessageCenterSkin extends WorldChatView.WorldChatViewConfig {
		public MessageCenterSkin () {
			this.messageFont = UiStyles.sizedFont(32);
			this.nameFont = UiStyles.sizedFont(32);
			this.timeFont = UiStyles.sizedFont(32);
			// Only the sender name's colour tells own messages apart here; other senders keep
			// white.
			this.selfColor = Color.a("a2e778");
			this.otherColor = UiStyles.white;
		}
	}

	/** Sets up the tab, cell and asset factories */
	public MessageCenterScreenLayout () {
		this.tabFactory =  (config, selected, checked, ignored) -> {
			// Selected tabs pass 1 and unselected ones .6 as the first three factors of
			// withPadding, with 1 as the fourth.
			final float alpha = selected ? 1 : .6f;
			final TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "messagecenter.atlas");
			Log.logVerboseObject("Atlas =="+atlas);
			final String iconPath = checked ? config.tabType.onImagePath : config.tabType.offImagePath;
			final ImageWidget icon = new ImageWidget(SkinAssets.withPadding(new TextureRegionDrawable(atlas.findRegion(iconPath)), alpha, alpha, alpha, 1));

			return UiStyles.createLabeledTab(config.getText(), null, icon, 24, 24, selected, checked, false);
		};
		// Every locked cell built by this factory shows messageCenterLockedText; the callback
		// decides whether the connect button appears.
		this.facebookLabelFactory = callback -> new MessageCenterCell(callback, Strings.messageCenterLockedText);
		this.assetLoader = bundle -> bundle.add(TextureAtlasAsset.class, "messagecenter.atlas", new AtlasLoaders.AtlasLoader());
	}

	/** Cell with a locked-feature description. */
	public static class MessageCenterCell extends LayoutTable {
		/** Build the cell with an optional facebook callback for linking */
		public MessageCenterCell (LoginUtils.LoginCallback callback, String description) {
			am().w(16);
			// The atlas must already be loaded through assetLoader; the constructor looks it up
			// directly.
			final TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "messagecenter.atlas");
			e(new ImageWidget(new TextureRegionDrawable(atlas.findRegion("featureLock")))).v();
			final Label label = new Label(description, UiStyles.simpleLabelStyle(42, UiStyles.white));
			label.setFitting(NewFontRenderer.Fitting.FIT);
			e(label).h(575).v();

			// With a null callback the cell holds only the lock icon and the description.
			if (callback != null) {
				final NinePatch background = atlas.createPatch("facebookBG");
				final NinePatchDrawable upDrawable = new NinePatchDrawable(background);
				// The down drawable reuses the same nine-patch with .8 factors and also fills the
				// style's third slot.
				final Drawable downDrawable = SkinAssets.withPadding(new NinePatchDrawable(background), .8f, .8f, .8f, 1);
				final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(upDrawable, downDrawable, downDrawable);
				style.font = UiStyles.sizedFont(42);
				style.fontColor = UiStyles.white;
				style.downFontColor = UiStyles.steel;
				e(new Button(style) {
					{
						e(new ImageWidget(new TextureRegionDrawable(atlas.findRegion("facebook")))).n(24f);
						e(new Label(Strings.facebookButtonText, UiStyles.labelStyle(42, UiStyles.white))).a(0, 32, 0, 32);
						this.a((Actor.a) () -> {
							FacebookUtils.requireFacebookConnect(callback);
						});
					}
				});
			}
		}
	}
}
