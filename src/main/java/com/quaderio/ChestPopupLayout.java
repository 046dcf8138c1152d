/*
 * Builds the chest popup view. buildContent lays out a background image, a content table whose
 * background, header and bottom areas are filled later, and a buttons table. ChestPopupPresenter's
 * onAttach then calls setBackgroundImage, showChest, setDescription and setDeclineMessage, and
 * showChest fills the header, countdown, buttons and reward lists into the tables buildContent
 * created, so buildContent must run first. The countdown ends at construction time plus
 * data.seconds and starts paused until onEnter resumes it. Buttons and the timer's expiry run the
 * Tasks stored by setListeners, which are looked up at the moment they fire.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.popups.luckychest.ChestPopupData;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

public class ChestPopupLayout extends BaseLayout implements ChestPopupView {
	private Task openListener;
	private Task declineListener;
	private TextButton openButton;
	private TextButton declineButton;
	private Label subtitleLabel;
	private Label titleLabel;
	private Label declineMessageLabel;
	private LayoutTable possibleRewardsTable;
	private LayoutTable guaranteedRewardsTable;
	private LayoutTable buttonsTable;
	private CountdownLabel timerLabel;
	private Label descriptionLabel;
	private LayoutTable timerTable;
	private LayoutTable missConfirmTable;
	private Task timerExpireListener;
	/**
	 * Taken when the layout is constructed; addTimer counts down from this moment, not from when
	 * the popup is shown or the chest data arrives.
	 */
	private final transient TimeUtils.Timestamp created = new TimeUtils.Timestamp();
	private String backgroundImageUrl;
	private String chestImageUrl;
	private StackTable backgroundStack;
	private LayoutTable backgroundTable;
	private LayoutTable bottomTable;

	public ChestPopupLayout(String backgroundImageUrl, String chestImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
		this.chestImageUrl = chestImageUrl;
	}

	@Override
	public void load(AssetBundle bundle) {
		super.load(bundle);
		bundle.add(Texture.class, "game/catch/star.png", new TextureLoader());
		bundle.add(Texture.class, "ui/chests/chestStatsBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/chests/monsterBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/gacha/bg.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/gacha/timerBackground.png", new TextureLoader());
		bundle.add(Texture.class, "ui/popups/gacha/timerOverlay.png", new TextureLoader());
		bundle.add(TextureAtlasAsset.class, "gacha.atlas", new AtlasLoaders.AtlasLoader());
		// The textures and the atlas are always queued, but each remote image is queued only when
		// its URL was given to the constructor, so a null URL adds nothing.
		if (chestImageUrl != null) {
			bundle.add(RemoteImage.textureRequest(chestImageUrl, false));
		}
		if (backgroundImageUrl != null) {
			bundle.add(RemoteImage.textureRequest(backgroundImageUrl, false));
		}
		AffinityIcons.loadAssets(bundle);
	}

	@Override
	public void onEnter() {
		// timerLabel is only assigned in addTimer, which showChest calls, so onEnter needs
		// showChest to have run; it undoes the pause set when the label was built.
		timerLabel.resume();
	}

	@Override
	public void setBackgroundImage(String imageUrl) {
		// Hands a new RemoteImage for the URL to backgroundStack, then hands backgroundStack to
		// backgroundTable; both are created in createBackgroundTable, so buildContent must have
		// run.
		backgroundStack.a();
		backgroundStack.e(new RemoteImage(imageUrl, false));
		backgroundTable.a();
		backgroundTable.e(backgroundStack);
	}

	@Override
	public void showChest(ChestPopupData data) {
		// Order matters: addHeader writes into backgroundStack and backgroundTable, addTimer into
		// bottomTable and addButtons into buttonsTable, all created by buildContent; the timer's
		// finish listener refers to openButton, which addButtons assigns in this same call.
		addHeader(data);
		addTimer(data);
		addButtons();
		// Either reward list may be null, and that section's table is then left empty.
		if (data.chestSlotData.guaranteedRewards != null) {
			addGuaranteedRewards(data.chestSlotData.guaranteedRewards);
		}
		if (data.chestSlotData.possibleRewards != null) {
			addPossibleRewards(data.chestSlotData.possibleRewards);
		}
	}

	@Override
	public void setDeclineMessage(String message) {
		// declineMessageLabel is created in addTimer, so this needs showChest first; the presenter
		// calls it after showChest.
		declineMessageLabel.setText(message);
	}

	@Override
	public void setDescription(String description) {
		descriptionLabel.setText(description);
	}

	/**
	 * The Tasks are read when a button is clicked or the countdown ends, so calling this after
	 * showChest still takes effect.
	 */
	public void setListeners(Task openListener, Task declineListener, Task timerExpireListener) {
		this.openListener = openListener;
		this.declineListener = declineListener;
		this.timerExpireListener = timerExpireListener;
	}

	@Override
	public void showTimer() {
		// Null until showChest has built the countdown, so calls from pause and resume events
		// before that are ignored.
		if (timerLabel != null) {
			timerLabel.pause();
		}
	}

	@Override
	public void hideTimer() {
		if (timerLabel != null) {
			timerLabel.resume();
		}
	}

	@Override
	public void showMissConfirm() {
		// Sets the decline button's text to Strings.cfp, the string it was created with, then
		// passes false to timerTable and true to missConfirmTable, which addTimer built with
		// false; needs showChest to have run.
		declineButton.c(Strings.cfp);
		timerTable.a(false);
		missConfirmTable.a(true);
	}

	@Override
	public void buildContent(LayoutTable root, LayoutTable content) {
		root.aD();
		content.aD();
		// Touchable.enabled lets the content table take touch events.
		content.a(Touchable.enabled);
		content.a(new LayoutTable() {
			{
				e(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/bg.png"))).c().g().w();
			}
		}, createContentTable()).c().f().v();
		// buttonsTable is assigned here and filled later by addButtons.
		content.e(buttonsTable = new LayoutTable()).d().f().a();
	}

	private LayoutTable createBackgroundTable() {
		return new LayoutTable() {
			{
				a(new LayoutTable() {
					{
						// backgroundStack is only created here, not added; setBackgroundImage
						// later hands it to backgroundTable.
						backgroundStack = new StackTable();
						// Both sizes scale with App.getAspectRatio(): at a ratio of 1.5 they
						// become 894 and 294.
						e(backgroundTable = new LayoutTable()).b(596 * App.getAspectRatio(), 196 * App.getAspectRatio());
					}
				});
			}
		};
	}

	private LayoutTable createBottomTable() {
		return bottomTable = new LayoutTable() {
			{
				// The description label is given 600 times the aspect ratio and shrinks its text
				// to fit; it stays empty until setDescription.
				e(descriptionLabel = new Label(UiStyles.simpleLabelStyle(37, UiStyles.white))).w().h(600 * App.getAspectRatio()).r(55).v();
				descriptionLabel.setFitting(NewFontRenderer.Fitting.FIT);
				e(guaranteedRewardsTable = new LayoutTable()).r(33).v();
				e(possibleRewardsTable = new LayoutTable()).v();
			}
		};
	}

	private LayoutTable createContentTable() {
		return new LayoutTable() {
			{
				// Passes 95% of the full-screen layout width, so a width of 1000 gives 950.
				am().B(App.getLayoutWidth(ScreenType.FULL_SCREEN) * 0.95f);
				e(createBackgroundTable()).r(107).v();
				e(createBottomTable()).v();
			}
		};
	}

	private void addHeader(final ChestPopupData data) {
		backgroundStack.e(new LayoutTable() {
			{
				ae().e(81).v();
				// Title and subtitle are each optional and shown upper-cased; a null one adds no
				// label and leaves its field null.
				if (data.title != null) {
					e(titleLabel = new Label(data.title.toUpperCase(), UiStyles.simpleLabelStyle(50, UiStyles.white))).v();
				}
				if (data.subtitle != null) {
					e(subtitleLabel = new Label(data.subtitle.toUpperCase(), UiStyles.labelStyleAlt(43, UiStyles.white))).r(-1);
				}
			}
		});
		// The chest image is added only when openChestUrl is set, wrapped in a plain Widget before
		// going into backgroundTable.
		if (data.chestSlotData.openChestUrl != null) {
			final Widget widget = new Widget();
			final RemoteImage chestImage = new RemoteImage(data.chestSlotData.openChestUrl, false);
			chestImage.e(350, 350);
			chestImage.c(-480, -29);
			widget.c(chestImage);
			backgroundTable.e(widget);
		}
	}

	private void addTimer(final ChestPopupData data) {
		bottomTable.e(new LayoutTable() {
			{
				// When the countdown ends the label switches to Strings.cOB, openButton is updated
				// and then the expiry Task stored by setListeners runs.
				CountdownLabel.FinishListener finishListener = (label, finishedTimestamp) -> {
					label.setText(Strings.cOB);
					openButton.f(true);
					Task.Functions.run(timerExpireListener);
				};
				// Deadline in milliseconds: with data.seconds of 120 and created at 1,000,000 ms,
				// the countdown ends at 1,120,000 ms.
				final TimeUtils.Timestamp timestamp = new TimeUtils.Timestamp(created.millis + data.seconds * 1000);
				timerLabel = new CountdownLabel(timestamp, UiStyles.simpleLabelStyle(32, UiStyles.white), finishListener) {
					{
						setFormatType(CountdownLabel.TimeStringFormatType.VALUE_LEFT);
					}
				};
				timerLabel.setAlign(TextAlign.CENTER);
				// Starts paused; onEnter resumes it.
				timerLabel.pause();
				a(timerTable = new LayoutTable() {
					{
						a(CountdownOverlays.createOverlay(timestamp), timerLabel).b(318, 40);
					}
				}, missConfirmTable = new LayoutTable() {
					{
						a(new NinePatchDrawable(UiAssets.getUiAtlas().a("grayBorderSharp")));
						e(declineMessageLabel = new Label("", UiStyles.labelStyle(30, UiStyles.white))).d().f().l(8);
						declineMessageLabel.setFitting(NewFontRenderer.Fitting.WRAP);
						declineMessageLabel.setAlign(TextAlign.CENTER);
					}
				}).b(591, 73).r(14);
				// The miss-confirmation table starts with false; showMissConfirm later passes it
				// true and passes the timer table false.
				missConfirmTable.a(false);
			}
		}).r(15).v();
	}

	private void addButtons() {
		buttonsTable.e(new LayoutTable() {
			{
				am().d().g().y().e(Style.Buttons.DEFAULT_SIZE);
				e(declineButton = new TextButton(Strings.cfp, Style.Buttons.createBlackButton(false)));
				e(openButton = new TextButton(Strings.bGx, Style.Buttons.createGrayButton(false)));
				// The lambdas read openListener and declineListener at click time, not when the
				// buttons are built.
				openButton.a((Actor.a) () -> Task.Functions.run(openListener));
				declineButton.a((Actor.a) () -> Task.Functions.run(declineListener));
			}
		}).d().f();
	}

	private void addGuaranteedRewards(final Array<Reward> rewards) {
		guaranteedRewardsTable.a(new LayoutTable() {
			{
				e(new ImageWidget(new NinePatchDrawable(UiAssets.getUiAtlas().a("roundedBlackBack")))).c().f();
			}
		}, new LayoutTable() {
			{
				final LabelStyle style = UiStyles.simpleLabelStyle(27, UiStyles.white);
				e(new Label(String.format("%s:", Strings.dcq), style)).n(16);
				final ScrollContainer rewardsScroll = new ScrollContainer(new LayoutTable() {
					{
						boolean first = true;
						for (Reward reward : rewards) {
							// The first reward gets 0 padding and each later one 30, so three
							// rewards get 0, 30 and 30.
							float padding = first ? 0 : 30;
							e(new RewardBuilder(reward).setContentType(RewardBuilder.Type.BOTH).setPadding(40).setLabelStyle(style).build()).n(padding);
							first = false;
						}
					}
				});
				rewardsScroll.b(false, true);
				e(rewardsScroll).d().t().n(15).o(10);
			}
		}).B(480 * 1);
	}

	private void addPossibleRewards(final Array<Reward> rewards) {
		possibleRewardsTable.a(new LayoutTable() {
			{
				e(new ImageWidget(new NinePatchDrawable(UiAssets.getUiAtlas().a("roundedBlackBack")))).c().f().e(94);
			}
		}, new LayoutTable() {
			{
				final LabelStyle style = UiStyles.simpleLabelStyle(27, UiStyles.white);
				e(new Label(Strings.aFS, style)).n(16);
				final ScrollContainer rewardsScroll = new ScrollContainer(new LayoutTable() {
					{
						boolean first = true;
						for (Reward reward : rewards) {
							// Same pattern as the guaranteed rewards, but with 20 between items
							// and rewards built with Direction.RIGHT instead of
							// RewardBuilder.Type.BOTH.
							float padding = first ? 0 : 20;
							e(new RewardBuilder(reward).setDirection(Direction.RIGHT).setPadding(40).setLabelStyle(style).build()).n(padding);
							first = false;
						}
					}
				});
				rewardsScroll.b(false, true);
				e(rewardsScroll).d().t().n(15).o(10);
			}
		}).B(480 * 1).r(8);
	}

}
