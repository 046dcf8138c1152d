/*
 * Builds the reward popup view. load queues the textures, the optional remote image and one asset
 * per reward. buildContent lays out the title, image, reward list, description, an empty timer
 * table and a bottom area holding a hidden decline message and the button table. The
 * RewardPopupScreen callbacks then fill that layout in, adding the countdown and the cancel and
 * action buttons and showing the decline message, so buildContent must run before them because
 * they use the tables it creates. Button clicks and the end of the countdown run the public Task
 * fields through Task.dispatcher.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class RewardPopup extends BaseLayout implements RewardPopupScreen.Callbacks {
	/**
	 * Style of a reward popup: its button and label styles, the bottom padding, and how the exit
	 * button and the divider are placed.
	 */
	public static class RewardPopupConfig {
		public TextButton.TextButtonStyle buttonStyle;
		public com.quaderio.font.LabelStyle labelStyle;
		public int bottomPad;

		public void loadAssets(AssetBundle bundle) {
		}

		public void addExitButton(LayoutTable titleBar, Button exitButton) {
			titleBar.add(exitButton).right();
		}

		/** No divider by default. */
		public void addDivider(LayoutTable root) {
		}
	}

	private final RewardPopupInfo data;

	private LayoutTable timerTable;
	private LayoutTable actionButtonTable;
	public Button actionButton;
	private Label declineMessageLabel;
	private CountdownLabel timerLabel;
	Button cancelButton;
	private LayoutTable buttonTable;
	/**
	 * Chooses the background alpha in createBackground: 0.85 when true, 1 otherwise.
	 */
	private final boolean transparent;
	private LayoutTable declineMessageTable;
	/**
	 * The click and countdown handlers read these fields only when they fire, so the fields may be
	 * set after the buttons are built.
	 */
	public Task onActionClickedListener;
	public Task onCancelClickedListener;
	public Task onCountdownEndedListener;

	public RewardPopup(RewardPopupInfo data, boolean useTransparentBackground) {
		this.data = Preconditions.c(data);
		this.transparent = useTransparentBackground;
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		bundle.add(Texture.class, "ui/gacha/popupDivider.png", new TextureLoader());
		bundle.add(Texture.class, "ui/gacha/popupGradient.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/referralBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/gacha/timerBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/gacha/timerOverlay.png", new TextureLoader());

		if (data.image != null) {
			bundle.add(RemoteImage.defaultTextureRequest(data.image));
		}

		// A reward whose builder throws IllegalArgumentException is logged by id and skipped, so
		// one bad reward does not stop the rest from loading; a null descriptor means that reward
		// needs no asset.
		if (data.rewards != null) {
			for(Reward r : data.rewards) {
				try {
					AssetDescriptor desc = App.getManager(RewardBuilderRegistry.class).createDefaultAsset(r);
					if(desc != null) {
						bundle.add(desc);
					}
				} catch(IllegalArgumentException e) {
					Log.logErrorArgs("Error: can't load asset descriptor for reward type %s", r.id);
				}
			}
		}
	}

	@Override
	public void setActionVisible(boolean showButton) {
		buttonTable.am().c().f().x();
		// The cancel button is always added: black when an action button sits beside it, gray when
		// it stands alone. The action table is added only when showButton is true.
		buttonTable.e(cancelButton = createCancelButton(showButton));
		if(showButton) {
			buttonTable.e(actionButtonTable);
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// timerLabel exists only after setCountdown, which leaves it paused until this point.
		if(timerLabel != null) {
			timerLabel.resume();
		}
	}

	@Override
	public void startCountdown() {
		timerLabel.pause();
	}

	@Override
	public void close() {
		timerLabel.resume();
	}

	@Override
	public void showCancelConfirmation() {
		// Reverses the a(false) applied when the decline table was built in createDeclineMessage.
		declineMessageTable.a(true);
	}

	@Override
	public void setCountdown(TimeUtils.Countdown timer) {
		timerTable.a();

		// When the countdown finishes, the expiry is tracked, the label text is replaced and
		// onCountdownEndedListener is run.
		final CountdownLabel.FinishListener onDone = (label, ts) -> {
			TrackingManager.track("reward_popup,timer_expired");
			label.setText(Strings.cOB);

			Task.dispatcher.run(onCountdownEndedListener);
		};
		timerLabel = new CountdownLabel(timer, UiStyles.simpleLabelStyle(32, UiStyles.white), onDone);
		// Each tick's text gets a prefix: for example, a remaining time of 04:59 becomes Offer
		// Expires in 04:59 before DisplayFormatter.a is applied.
		timerLabel.setTextTransformer(s -> DisplayFormatter.a("Offer Expires in " + s));
		timerLabel.setAlign(TextAlign.CENTER);
		timerLabel.pause();
		timerTable.a(CountdownOverlays.createOverlayWithFlag(timer, true), timerLabel).b(316, 40).c().w().r(4);
	}

	@Override
	public void setMessage(String message) {
		// The button text comes from data.actionText; showGachaMessage builds the same button with
		// a green style.
		actionButton = new TextButton(data.actionText, Style.Buttons.createGrayButton(false));
		actionButton.a(() -> Task.dispatcher.run(onActionClickedListener));
		actionButtonTable.e(actionButton);
	}

	@Override
	public void showGachaMessage(String message) {
		actionButton = new TextButton(data.actionText, Style.Buttons.createGreenButton(false));
		actionButton.a(() -> Task.dispatcher.run(onActionClickedListener));
		actionButtonTable.e(actionButton);
	}

	@Override
	public void setPriceMessage(String message, Price price) {
		// The spend button's amount is twenty times price.amount, so a price amount of 3 shows 60.
		SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(price.currency, Strings.ayv, 20 * price.amount, SpendButton.SpendButtonStyle.DANCE_HARD_ORANGE);
		config.withStyle(Style.Buttons.createOrangeButton(false));
		actionButton = new SpendButton(config);
		actionButton.a(() -> Task.dispatcher.run(onActionClickedListener));
		actionButtonTable.e(actionButton);
	}

	@Override
	public void buildContent(LayoutTable contentDecorations, LayoutTable content) {
		content.a(createBackground(), new LayoutTable() {{
					am().d().a(0, 24, 0, 24);
					e(new Label(data.title, UiStyles.labelStyleAlt(43, UiStyles.white))).e(147);
					aG();
					e(createImageArea()).f();
					aG();
					// The title and reward list appear only when there are rewards or feature
					// text. The description then gets r(0); without them it gets r(48).
					if(data.rewards != null || data.featureText != null) {
						e(createTitle()).r(48);
						aG();
						e(createRewardsList()).e(165);
						aG();
					}
					e(createDescription()).g().r(data.rewards != null || data.featureText != null ? 0 : 48);
					aG();
					e(createTimerTable()).r(31).c().w();
				}},
				new LayoutTable() {{
					e(new LayoutTable() {{
						e(createGradientBanner()).c().g().a().v();
						// buttonTable is assigned while this layout is built. actionButtonTable is
						// created here but not added, so it appears only when setActionVisible
						// adds it.
						e(buttonTable = new LayoutTable()).d().f().e(Style.Buttons.DEFAULT_SIZE).v();
						actionButtonTable = new LayoutTable();
						actionButtonTable.am().c().f();
					}}).c().g().a().e(214);
				}}).c().f();
	}

	private LayoutTable createBackground() {
		return new LayoutTable() {{
			a(SkinAssets.withPadding(SkinAssets.white, 0, 0, 0, transparent ? .85f : 1));
			ImageWidget backgroundTile = new ImageWidget(SkinAssets.loadDrawable("ui/popups/referralBackground.png"));
			backgroundTile.a(Scaling.fillX);
			e(backgroundTile).c().g().w();
		}
		};
	}

	private LayoutTable createImageArea() {
		LayoutTable imageTable = new LayoutTable();
		RemoteImage remoteImage = null;
		if (data.image != null) {
			remoteImage = new RemoteImage(data.image);
			remoteImage.a(Scaling.none);
			remoteImage.b(1);
		}

		(data.image != null ? imageTable.e(WidgetUtils.wrapCentered(remoteImage)) : imageTable.ae()).d().f().e(216).v();

		return imageTable;
	}

	private LayoutTable createDescription() {
		return new LayoutTable() {{
					// The body wraps and is capped at four lines.
					Label txtDescription = new Label(data.body, UiStyles.simpleLabelStyle(32, UiStyles.white), NewFontRenderer.Fitting.WRAP);
					txtDescription.setAlign(TextAlign.CENTER);
					txtDescription.setLineLimit(4);

					e(txtDescription).c().g().a(0, 36, 0, 36);
				}};
	}

	private TextButton createCancelButton(boolean showButton) {
		TextButton tmp =  new TextButton(data.cancelText, showButton ? Style.Buttons.createBlackButton(false) : Style.Buttons.createGrayButton(false));
		tmp.a(() -> Task.dispatcher.run(onCancelClickedListener));
		return tmp;
	}

	private LayoutTable createDeclineMessage() {
		declineMessageTable = new LayoutTable() {{
					a(false);

					declineMessageLabel = new Label(data.cancelConfirmation, UiStyles.labelStyleAlt(32, SkinAssets.Colors.blackColor), NewFontRenderer.Fitting.WRAP);
					declineMessageLabel.setAlign(TextAlign.CENTER);
					final Color backgroundColor = new Color(0.859f, 0.68f, 0.192f, 1);
					a(SkinAssets.tint(SkinAssets.white, backgroundColor));
					e(declineMessageLabel).d().f().w().a(12, 70, 32, 70);
				}};

		return declineMessageTable;
	}

	private LayoutTable createTitle() {
		return new LayoutTable() {{
					Label title = new Label(data.rewardTitle, UiStyles.simpleLabelStyle(40, UiStyles.white));
					e(title).a(4, 24, 7, 24).v();
					// The divider is added only when the popup has an image.
					if (data.image != null) {
						ImageWidget divider = new ImageWidget(SkinAssets.loadDrawable("ui/gacha/popupDivider.png"));
						e(divider).e(2).d().f();
					}
				}};
	}

	private LayoutTable createRewardsList() {
		LayoutTable rewardsSection = new LayoutTable();

		rewardsSection.am().w(42);
		rewardsSection.a();

		// This method is called only when rewards or featureText is set, so featureText is shown
		// whenever rewards is null.
		if(data.rewards != null) {
			final LayoutTable rewardsTable = new LayoutTable();
			ScrollContainer rewardsListPane = new ScrollContainer(rewardsTable);
			rewardsListPane.b(false, true);

			for (int i = 0; i < data.rewards.size(); i++) {
				final Reward r = data.rewards.get(i);
				RewardBuilder rewardBuilder = new RewardBuilder(r);
				// Rewards with a positive amount get padding 60 and a count label to their right,
				// so an amount of 5 shows 5; the others get padding 82 and no label.
				if (r.amount > 0) {
					rewardBuilder.setPadding(60);
					rewardBuilder.setPaddingEach(0, 0, 0, 16);
					rewardBuilder.setLabel(String.valueOf(r.amount), UiStyles.simpleLabelStyle(40, UiStyles.white), Direction.RIGHT);
				} else {
					rewardBuilder.setPadding(82);
				}

				rewardsTable.e(rewardBuilder.build());
			}
			rewardsSection.e(rewardsListPane).e().h().B(520);
		} else {
			rewardsSection.e(new Label(data.featureText, UiStyles.simpleLabelStyle(48, UiStyles.gold)));
		}


		return rewardsSection;
	}

	private LayoutTable createGradientBanner() {
		return new LayoutTable() {{
			ImageWidget gradient = new ImageWidget(SkinAssets.loadDrawable("ui/gacha/popupGradient.png"));
			gradient.b(4);
			gradient.a(Scaling.fillX);
			// The decline message table is created here, which is the first time
			// declineMessageTable is assigned.
			a(createDeclineMessage(), gradient).c().f();
		}};
	}

	private LayoutTable createTimerTable() {
		// Keeps the table in a field so setCountdown can fill it later.
		timerTable = new LayoutTable();
		return timerTable;
	}
}
