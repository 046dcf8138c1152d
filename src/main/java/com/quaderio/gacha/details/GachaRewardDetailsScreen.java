/*
 * Runs gacha spins through GachaSpinFlow and shows their results. A spin button handler calls
 * performSpin, whose listener stores the rewards, bonus rewards, share data and next gacha in
 * fields, then calls layout.showReward. The layout then calls onRewardSpun back, which opens the
 * spin-all popup. That popup's callbacks lead to onSpinAwesome and onSpinAllFinished, which either
 * replace this screen with one for the next gacha, slide in the bonus rewards, or show the back
 * tutorial. An API response listener registered in the constructor stays until dispose, and gacha
 * list updates swap the gacha by matching its type.
 */
package com.quaderio.gacha.details;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.ActorTutorialTarget;
import com.quaderio.BaseScreen;
import com.quaderio.StonesCurrencyAnimation;
import com.quaderio.CrossFadeTransition;
import com.quaderio.CurrencyAnimator;
import com.quaderio.Easing;
import com.quaderio.ExpandingRippleWidget;
import com.quaderio.GachaManager;
import com.quaderio.GachaSpinFlow;
import com.quaderio.GoldCurrencyAnimation;
import com.quaderio.InstantEvent;
import com.quaderio.PopupReadiness;
import com.quaderio.ScreenTransition;
import com.quaderio.SpinningRewardTicker;
import com.quaderio.TutorialManager;
import com.quaderio.currency.Currency;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.ui.GachaBonusRewardsScreen;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.tutorial.AbstractTutorialScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

@ScreenAnnotations.Transient
@ScreenAnnotations.Standalone
@ScreenAnnotations.Layoutable
public class GachaRewardDetailsScreen extends LayoutScreen<GachaRewardDetailsLayout> implements GachaRewardDetailsLayout.RewardListener {
	private final TutorialManager tutorialManager = App.getManager(TutorialManager.class);
	private Gacha gacha;
	/**
	 * Fixed at construction so gacha list updates can still match this screen's gacha after the
	 * gacha field is replaced or cleared.
	 */
	private final String gachaType;
	/**
	 * Null until onRewards fills it; performSpin clears it again, which makes close() close the
	 * screen rather than reset while a spin is in flight.
	 */
	private Array<Reward> rewards;
	private Array<Reward> bonusRewards;
	private ViralShare share;
	private boolean showBonus;
	/**
	 * Set from the spin flow's result; when non-null, showNextGacha replaces this screen with one
	 * for it.
	 */
	private Gacha nextGacha;
	private boolean instantTransition;
	/**
	 * Consumed by the next onActivate, which spins once and clears it.
	 */
	private boolean pendingFreeSpin;

	public GachaRewardDetailsScreen(final Gacha gacha) {
		this(gacha, false);
	}

	public GachaRewardDetailsScreen(final Gacha gacha, boolean instantTransition) {
		super(new GachaRewardDetailsLayout(gacha));
		if (gacha == null) {
			throw new NullPointerException("Gacha must not be null");
		}
		this.gacha = gacha;
		this.instantTransition = instantTransition;

		//store this to detect if our gacha has disappeared from the list
		gachaType = gacha.getType();

		// Every API response reaches onSpinError, which acts only on the gacha pull; dispose
		// removes this registration.
		App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, event -> onSpinError(event));
	}

	@Override
	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void close() {
		// With rewards shown and the list scrolled away from the top, close acts as reset;
		// otherwise it resets tutorials and closes.
		if (rewards != null && !layout.isScrolledToTop()) {
			onResetClicked();
		} else {
			App.getEventBus().post(new TutorialManager.ResetEvent());
			super.close();
		}
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// Run pending free spin request
		if (pendingFreeSpin) {
			// Cleared before spinning so a later activation does not spin a second time.
			pendingFreeSpin = false;
			performSpin(false);
		} else {
			showSpinTutorial();
		}
	}

	@Override
	public void dispose() {
		// Removes every listener this screen put on the bus, including the constructor's.
		App.getEventBus().unregister(this);
	}

	@Override
	public void bindButtons() {
		// no normal close button
		layout.rewardListener = this;
		updateFeaturedState();
	}

	@Override
	public void onRewardSpun() {
		rootTable.setTouchable(Touchable.enabled);

		// The popup gets the rewards from the last onRewards; dismissing it leads to the tutorial,
		// and its listener leads to the next gacha or bonus step.
		final GachaRewardDetailsLayout.PopupConfig popupConfig = new GachaRewardDetailsLayout.PopupConfig(rewards);
		popupConfig.onDismiss = () -> {
			onSpinAwesome();
		};

		popupConfig.listener = () -> {
			onSpinAllFinished();
		};

		final BaseScreen spinAllScreen = (BaseScreen) App.getScreenFactory().create("screens.gacha.spinall", popupConfig);
		final ScreenTransition transition = new ExpandingRippleWidget(Easing.smooth, 6f / 45f);
		// The ripple lasts 6/45 ≈ 0.133 and starts one sixth of the screen height up, e.g. 320 on
		// a 1920-high resolution.
		transition.getOffset().y = App.getResolution().height / 6;
		App.getStageManager().show(null, spinAllScreen, transition).commit();
	}

	/**
	 * Opened over a popup that stays under it: closing goes back to the popup, so the close icon is
	 * the back arrow.
	 */
	public void setFromPopup(boolean fromPopup) {
		layout.setShowBackButton(fromPopup);
	}

	/**
	 * Set if a free spin is pending
	 */
	public void setPendingFreeSpin(boolean pendingFreeSpin) {
		this.pendingFreeSpin = pendingFreeSpin;
	}

	/**
	 * Set if the screen spins as soon as it is shown
	 */
	public void setSpin(boolean spin) {
		// Does not spin here; the spin runs on the next onActivate.
		setPendingFreeSpin(spin);
	}

	@ScreenAnnotations.RequiredKeys(keys = "shareIcon")
	public void onShareClicked() {
		ViralShare.show(null, share);
	}

	private void updateFeaturedState() {
		// Both branches refresh the buttons; a "featured" data key only adds the featured
		// monsters.
		if (gacha.getData().containsKey("featured")) {
			layout.showFeaturedMonsters();
			layout.updateButtons();
		} else {
			layout.updateButtons();
		}
	}

	@ScreenAnnotations.RequiredKeys(keys = "freeSpinAll")
	private void onFreeSpinAll() {
		// Free and paid variants both call performSpin; which one is charged is decided from
		// gacha.getFreeSpin() inside the flow.
		performSpin(true);
	}

	@ScreenAnnotations.RequiredKeys(keys = "freeSpin")
	private void onFreeSpin() {
		performSpin(false);
	}

	@ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaListEvent.class)
	private void onGachaListUpdated(GachaManager.GachaListEvent event) {
		boolean foundGacha = false;
		for (Gacha g : event.gachas) {
			// The first gacha with the same type replaces the held one and the layout's copy.
			if (g.getType().equals(gachaType)) {
				gacha = g;
				layout.setGacha(g);
				foundGacha = true;
				break;
			}
		}
		if (!foundGacha) {
			// The gacha is gone from the list, so onResetClicked will pass null to the layout.
			gacha = null;
			layout.setButtonsActive(true);
		}
	}

	/**
	 * @return boolean if we have another gacha ready to spin.
	 */
	private boolean showNextGacha() {
		if (nextGacha != null) {
			// The new screen always uses instant transitions for any gacha that follows it, while
			// this screen's own flag picks the transition here.
			GachaRewardDetailsScreen secondScreen = new GachaRewardDetailsScreen(nextGacha, true);

			final ScreenTransition trans;
			if (instantTransition) {
				trans = new InstantEvent();
			} else {
				trans = new CrossFadeTransition(this, secondScreen, Direction.RIGHT);
			}
			App.getStageManager().show(null, secondScreen, trans);
			// This screen hides at once so only the new screen stays on the stack.
			App.getStageManager().hide(this, new InstantEvent());

			// Queued after the show and hide so the new screen takes this screen's frame once both
			// are committed.
			App.getStageManager().run(() -> secondScreen.frame = frame).commit();
		}

		return nextGacha != null;
	}

	/**
	 * Resets the spinning state. Used when a spin is dismissed or fails
	 */
	private void resetSpinState() {
		Spinner.dismiss();
		// Puts the screen back to the reward list with the spinner unpaused and touchable again,
		// undoing what performSpin disabled.
		layout.setButtonsTouchable(false);
		layout.setButtonsActive(false);
		layout.showRewardList();
		layout.rewardSpinner.clearActions();
		layout.rewardSpinner.setTouchable(Touchable.enabled);
		layout.rewardSpinner.setPaused(false);
		layout();
	}

	private void onSpinAllFinished() {
		if (showNextGacha()) {
			return;
		}
		layout.updateButtons();
		if (showBonus) {
			// Cleared first so the bonus screen opens only once per spin result.
			showBonus = false;

			GachaBonusRewardsScreen screen = new GachaBonusRewardsScreen(Strings.bonusRewardsTitle, bonusRewards);
			screen.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
				@Override
				public void onExit() {
					layout.showBonusDetails();
					showBackTutorial();
				}
			});
			screen.setHasWon(true);
			// Pending stage operations are applied before the bonus screen slides in over the
			// popup.
			App.getStageManager().flush();
			WidgetUtils.slideScreen(screen, Direction.UP);
		} else {
			showBackTutorial();
		}
	}

	@ScreenAnnotations.RequiredKeys(keys = "paidSpinAll")
	private void onPaidSpinAll() {
		performSpin(true);
	}

	@ScreenAnnotations.RequiredKeys(keys = "paidSpin")
	private void onPaidSpin() {
		performSpin(false);
	}

	private void onSpinError(ApiClient.ApiReceivedEvent event) {
		// A failed pull with status 66 puts the spin buttons back as they were
		if ("monster_gacha2_pull".equals(event.url) && event.response.statusCode == 66) {
			resetSpinState();
		}

	}

	@ScreenAnnotations.RequiredKeys(keys = "reset")
	private void onResetClicked() {
		// When the next gacha screen takes over, none of this screen's reset work is done.
		if (showNextGacha()) {
			return;
		}

		// Hiding then showing the share control refreshes it with the share data of the latest
		// spin.
		layout.hideShare();
		layout.showShare();
		layout.lastReward = rewards;
		layout.updateButtons();
		layout.updateCloseIcon(layout.getShowBackButton());
		if (gacha != null) {
			layout.setButtonsActive(false);
		} else {
			layout.setGacha((Gacha) null);
		}

		refreshLayout();
		if (showBonus) {
			showBonus = false;

			GachaBonusRewardsScreen screen = new GachaBonusRewardsScreen(Strings.bonusRewardsTitle, bonusRewards);
			screen.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
				@Override
				public void onExit() {
					layout.showBonusDetails();
					showBackTutorial();
				}
			});
			screen.setHasWon(true);
			WidgetUtils.slideScreen(screen, Direction.UP);
		} else {
			showBackTutorial();
		}
	}

	private void onSpinAwesome() {
		if (tutorialManager.isEligible("gacha_spin_awesome")) {
			ActorTutorialTarget target = new ActorTutorialTarget(this, layout.reset);
			tutorialManager.show("gacha_spin_awesome", target);
		}

		// Posted each time the spin-all popup is dismissed, whether or not the tutorial showed.
		App.getEventBus().post(new AutoReconnectSystem.ReconnectEndEvent());
	}

	private void showBackTutorial() {
		if (tutorialManager.isEligible("gacha_spin_back")) {
			ActorTutorialTarget target = new ActorTutorialTarget(this, layout.close);
			tutorialManager.show("gacha_spin_back", target);
		}
	}

	private void showSpinTutorial() {
		// The target is freeSpin when present, otherwise paidSpin. The tutorial is shown only
		// when it is eligible.
		if (tutorialManager.isEligible("gacha_list_2") && (layout.freeSpin != null || layout.paidSpin != null)) {
			final ActorTutorialTarget target = new ActorTutorialTarget(this, layout.freeSpin != null ? layout.freeSpin : layout.paidSpin,
					Direction.DOWN);
			tutorialManager.show("gacha_list_2", target);
		}
	}

	private void performSpin(boolean multiple) {
		// While another screen covers this one, spin requests are dropped. This happens before the
		// spinner is disabled and the count set.
		if (isStackCaptured()) {
			return; //ignore any spin requests until we're on top again.
		}
		layout.rewardSpinner.setTouchable(Touchable.disabled);
		// Single spins count 1; a multiple spin uses the spin-all cap while free spins remain,
		// else the paid multiplier. E.g. freeSpin 3, cap 10 gives 10; freeSpin 0, multiplier 5
		// gives 5.
		layout.amountSpun = !multiple ? 1 : (gacha.getFreeSpin() <= 0 ? (gacha.getPaidMultiplier()) : (gacha.getSpinAllCap()));

		rewards = null;

		GachaSpinFlow.start(multiple, gacha, new GachaSpinFlow.GachaSpinListener() {
			// Set once rewards arrive so the spend animation's callback does not start the spin
			// after results are already in.
			private boolean completed = false;

			@Override
			public void onSpinStarted() {
				layout.updateButtons();
				// Paid spins without fast spin play the spend animation from the pressed button
				// and spin in its callback; others spin at once.
				if (gacha.getFreeSpin() <= 0 && !SpinningRewardTicker.fastSpin) {
					CurrencyAnimator.showAnimation(createAnimationSource(), CurrencyAnimation.CoinAnimationType.SPEND, multiple ? layout.paidSpinAll : layout.paidSpin, () -> {
						if (!completed) {
							layout.spin();
							layout.setButtonsActive(true);
						}
					});
				} else {
					layout.spin();
					layout.setButtonsActive(true);
				}
				render();
			}

			@Override
			public void onDismissed() {
				resetSpinState();
			}

			@Override
			public void onRewards(Array<Reward> rewards, Array<Reward> bonusRewards, ViralShare share, boolean showBonus, Gacha gacha) {
				// Any failure while storing or showing the results is rethrown with the rewards in
				// the message.
				try {
					completed = true;
					GachaRewardDetailsScreen.this.bonusRewards = bonusRewards;
					GachaRewardDetailsScreen.this.rewards = rewards;
					GachaRewardDetailsScreen.this.share = share;
					GachaRewardDetailsScreen.this.showBonus = showBonus;

					Spinner.dismiss();

					layout.setButtonsTouchable(false);
					layout.setButtonsActive(true);

					layout.showReward(rewards.d());
					// This is the flow's gacha parameter, not the field; a non-null value makes
					// the next reset or spin-all finish open its screen.
					nextGacha = gacha;
				} catch (Exception e) {
					throw new RuntimeException("rewards=" + rewards, e);
				}
			}



			private CurrencyAnimation.CurrencyAnimationSource createAnimationSource() {
				// Premium currency plays the gold animation; every other type plays the stones
				// animation.
				return gacha.getCurrencyType() == Currency.CurrencyType.PREMIUM ? new GoldCurrencyAnimation() : new StonesCurrencyAnimation();
			}
		});
	}

	@ScreenAnnotations.ThreadedCall(listener = GachaManager.GachaSpinFinishedEvent.class)
	private void onSpinFinished(GachaManager.GachaSpinFinishedEvent event) {
		GachaRewardDetailsLayout.LayoutConfig layoutConfig = (GachaRewardDetailsLayout.LayoutConfig) App.getScreenFactory().getConfig("screens.gacha.reward.detail");
		// Nothing happens when the detail config is missing or does not ask for the bonus.
		if (layoutConfig == null) {
			return;
		}
		if (!layoutConfig.showBonus) {
			return;
		}

		PopupReadiness.whenReady(() -> {
			layout();
			Spinner.dismiss();
			layout.setButtonsTouchable(false);
			layout.onShow();
		}, () -> {
			// A disposed screen does not start a new spin.
			if (isDisposed()) {
				return;
			}
			performSpin(event.multiple);
		});
	}

	@ScreenAnnotations.ThreadedCall(listener = AbstractTutorialScreen.TutorialCompletedEvent.class)
	private void onHurryTutorialComplete() {
		// Any tutorial completion finishes "hurry" when that tutorial is enabled.
		if (tutorialManager.isEnabled("hurry")) {
			tutorialManager.completeTutorial("hurry");
		}
	}
}
