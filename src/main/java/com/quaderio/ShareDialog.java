/*
 * Share dialog for a ViralShare. It shows an optional reward block, the share's title and wrapped
 * message, then a row with one button per share app the registry reports available and a final
 * more button. Tapping an app button passes that app to the listener from setSelectionListener;
 * with none set, taps do nothing. load adds the app icons to the asset bundle besides the base
 * layout assets.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.platform.sharing.ExternalApp;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.rewards.RewardBuilder;

public class ShareDialog extends BaseLayout {
	private final ViralShare share;
	private SingleValueCallback<ExternalApp> selectionListener;
	private Button more;

	public ShareDialog(final ViralShare share) {
		this.share = share;
	}

	@Override
	public void load(final AssetBundle ab) {
		super.load(ab);

		ExternalApp.loadIcons(ab);
	}

	public void setSelectionListener(final SingleValueCallback<ExternalApp> selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public void buildContent(final LayoutTable top, final LayoutTable content) {
		if (this.share.reward != null) {
			final RewardBuilder rewardBuilder = new RewardBuilder(this.share.reward);
			rewardBuilder.setPadding(80).setBackground(SkinAssets.tint(SkinAssets.roundedCellDown, SkinAssets.Colors.whiteColor));
			content.e(rewardBuilder.build()).a(20, 10, 10, 10).v();
		} else {
			content.ae().e(20).v();
		}
		final Label titleLabel = LabelBuilders.builder(this.share.shareSlideupTitle).font(SkinAssets.Fonts.mediumBoldFont).color(SkinAssets.Colors.blackColor).build();
		content.e(titleLabel).v();
		content.e(this.createMessageLabel()).c().g().w().r(4).B(560).v();
		content.e(new LayoutTable() {
			{
				this.am().y().d().f().n(-2).o(-2);
				// Without an OS sharing service no app buttons are made, which also keeps
				// getAvailableApps from calling canShareTo on it; the more button is still added.
				if (App.getOs().getSharing() != null) {
					for (final ExternalApp app : App.getManager(ShareAppRegistry.class).getAvailableApps()) {
						this.e(ShareDialog.this.createAppButton(app));
					}
				}
				this.e(ShareDialog.this.createMoreButton());
			}
		}).d().f().v();
	}

	private Button createAppButton(final ExternalApp app) {
		final Button button = new Button(SkinAssets.ButtonStyles.defaultStyle);
		button.e(new ImageWidget(SkinAssets.loadDrawable(app.iconPath), Scaling.fit));
		button.a((Actor.a) () -> {
			// The listener is read at tap time, so one set after the dialog is built still
			// receives the selection.
			if (ShareDialog.this.selectionListener != null) {
				ShareDialog.this.selectionListener.accept(app);
			}
		});
		return button;
	}

	private Label createMessageLabel() {
		return LabelBuilders.builder(this.share.shareSlideupMessage).align(TextAlign.CENTER).font(SkinAssets.Fonts.mediumFont).color(SkinAssets.Colors.blackColor).fitting(NewFontRenderer.Fitting.WRAP).build();
	}

	private Button createMoreButton() {
		// Each call replaces the stored more button.
		this.more = new Button(SkinAssets.ButtonStyles.defaultStyle);
		this.more.e(LabelBuilders.builder(Strings.ciX).font(SkinAssets.Fonts.mediumFont).color(SkinAssets.Colors.blackColor).build());
		return this.more;
	}
}
