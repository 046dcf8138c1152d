/*
 * Draws the crew help screen: a reward progress strip at the top, a scrolling list of other
 * members' help requests, and claim and request buttons at the bottom. buildContent lays it out
 * once from the starting data. After that, the presenter pushes new data through updateHelpData,
 * which rebuilds the strip and the list and either installs the disabled-state action on the
 * request button or calls f(false) on it. Tapping Help on a row passes the request id to the
 * selection listener. The notification dot exists only after getNotificationView, so count updates
 * sent before then are dropped.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

public class CrewHelpView extends BaseLayout {
	private final LayoutTable mainTable = new LayoutTable();
	private final LayoutTable remoteRequestTable = new LayoutTable();
	private final LayoutTable bottomButtonsTable = new LayoutTable();
	/**
	 * Made at construction, unlike the other buttons, so setRequestAction works even before
	 * buildContent.
	 */
	private final TextButton requestButton = new TextButton(Strings.bmp, Style.Buttons.createGrayButton(null, false, false));
	private final LayoutTable rewardStatusTable = new LayoutTable();
	public TextButton claimButton;
	public TextButton collectButton;
	protected CountdownLabel nextRequestTimeLabel;
	/**
	 * Set by the presenter and installed on the request button whenever help cannot be requested.
	 */
	protected Task requestDisabledListener;
	private CrewHelpData helpData;
	private SingleValueCallback<String> selectionListener;
	private LayoutTable notificationTable;
	private NotificationDot notificationDot;
	private LayoutTable claimButtonTable;
	private NotificationDot claimBoxCounterDot;
	private Label noHelpRequestLabel;

	public CrewHelpView(final CrewHelpData data) {
		this.helpData = data;
	}

	@Override
	public void load(AssetBundle bundle) {
		// Registers textures that this screen and its popups load, such as the clock icon and the
		// arena energy image.
		bundle.add(Texture.class, "ui/engage/specialBoss/clockIcon.png", new TextureLoader());
		bundle.add(Texture.class, "ui/rewards/loyalty_points.png", new TextureLoader());
		bundle.add(Texture.class, "ui/rewards/loyalty_points_big.png", new TextureLoader());
		bundle.add(Texture.class, "ui/rewards/arena_energy.png", new TextureLoader());
	}

	@Override
	public void buildContent(LayoutTable header, LayoutTable body) {
		final ScrollContainer scroll = new ScrollContainer(this.mainTable);
		body.aD();
		mainTable.aD();
		claimButton = new TextButton(Strings.yz, Style.Buttons.createGreenButton(null, false, false));
		collectButton = new TextButton(Strings.zH, Style.Buttons.createColoredButton(null, null));
		nextRequestTimeLabel = new CountdownLabel(SkinAssets.LabelStyles.mediumBoldRedBrightLabel);
		noHelpRequestLabel = new Label(Strings.coP, Style.LABEL_19_GRAY);
		mainTable.e(remoteRequestTable).r(7).d().g().w().v();
		mainTable.e(noHelpRequestLabel).c().v();
		// The argument is true exactly when no other member has an open request.
		noHelpRequestLabel.a(!(helpData.otherRequests.size > 0));
		// Both must exist before updateClaimButton, which writes the count to the dot and fills
		// this table.
		claimBoxCounterDot = new NotificationDot();
		claimButtonTable = new LayoutTable();
		updateClaimButton(helpData.claimableRewards.size);
		bottomButtonsTable.e(claimButtonTable).k(320).e(84).d().g();
		bottomButtonsTable.e(requestButton).k(320).e(84).d().g();
		body.e(rewardStatusTable).d().f().v();
		body.e(scroll).c().f().v();
		body.e(bottomButtonsTable).d().f().v();
		// Runs after the tables are placed, because it and refreshRemoteRequests fill
		// rewardStatusTable and remoteRequestTable in place.
		buildRewardStatus(helpData.rewardStatus);
		refreshRemoteRequests();
	}

	void setRequestAction(Task action) {
		requestButton.f(true);
		requestButton.a(action);
	}

	Actor getNotificationView() {
		ensureNotificationTable();
		return this.notificationTable;
	}

	void resetRewardStatus() {
		final CrewHelpData.RewardStatusData rewardStatus = this.helpData.rewardStatus;
		rewardStatus.current = 0;
		rewardStatus.collected = false;
		buildRewardStatus(rewardStatus);
	}

	void updateHelpData(CrewHelpData crewHelpData) {
		helpData = crewHelpData;
		// Counts only requests with noHelp false: of three requests with one marked noHelp, the
		// dot shows 2.
		setNotificationCount(helpData.otherRequests.l().c(r -> !r.noHelp).a());
		buildRewardStatus(crewHelpData.rewardStatus);
		// When help is blocked, the button gets the presenter's disabled-state action, which shows
		// the limit or countdown message.
		boolean canReq = canRequestHelp(crewHelpData);
		if (!canReq) {
			setRequestAction(requestDisabledListener);
		} else {
			requestButton.f(false);
		}
		refreshRemoteRequests();
		updateClaimButton(helpData.claimableRewards.size);
		// Applies the same no-requests flag as buildContent, but only when Preconditions.isValid
		// accepts the label.
		if (Preconditions.isValid(noHelpRequestLabel)) {
			noHelpRequestLabel.a(!(helpData.otherRequests.size > 0));
		}
	}

	void setNotificationCount(int count) {
		// Null until ensureNotificationTable runs, so counts sent earlier are ignored.
		if (this.notificationDot != null) {
			notificationDot.setCount(count);
		}
	}

	void setRequestDisabledListener(Task task) {
		this.requestDisabledListener = task;
	}

	void setSelectionListener(SingleValueCallback<String> callback) {
		selectionListener = callback;
	}

	void startRequestCountdown() {
		boolean canReq = canRequestHelp(helpData);
		// If help is blocked, schedules a check after the remaining cooldown, rounded up to whole
		// seconds, so 2500 ms left gives a 3 second delay.
		if (!canReq) {
			// Once the cooldown runs out, the request button may be enabled again
			this.requestButton.a(Actions.a((float) Math.ceil(helpData.crewHelpRequestStatus.seconds.remainingMillis() / 1000f),
					() -> requestButton.a((Runnable) () -> Task.Functions.run(() -> {
						// Re-checked when the wait ends, since the claimable count may have
						// reached the limit in the meantime; only the limit is checked here, not
						// canRequest.
						if (helpData.claimableRewards.size < helpData.crewHelpRequestStatus.maxClaimableLimit) {
							requestButton.f(false);
						}
					}))));
		}
	}

	void buildRewardStatus(CrewHelpData.RewardStatusData rewardStatus) {
		// The strip is rebuilt on each call from the given status.
		rewardStatusTable.a();
		rewardStatusTable.a(SkinAssets.tint(SkinAssets.white, Style.CHARCOAL));
		final RewardBuilder builder = new RewardBuilder(rewardStatus.reward);
		rewardStatusTable.e(new LayoutTable() {{
			e(new LayoutTable() {{
				builder.setPadding(60).disableClickable();
				e(builder.build());
				a(createRewardPopupAction(builder.getIcon()));
			}}).n(37f).o(20f);
			// Not collected: shows the name and current/total with current in green, and the
			// collect button only once current equals total, so at 5/5 but not at 4/5.
			if (!rewardStatus.collected) {
				e(new Label(Strings.af(builder.getRewardName().toLowerCase()) + String.format(" {#53e85d|%d}/%d", rewardStatus.current, rewardStatus.total), Style.BODY_28, NewFontRenderer.Fitting.FIT)).c().t();
				if (rewardStatus.current == rewardStatus.total) {
					e(collectButton).o(16f);
				}
			} else {
				e(new Label(String.format(Strings.ab(builder.getRewardName().toLowerCase())), Style.BODY_28, NewFontRenderer.Fitting.FIT));
				e(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/engage/specialBoss/clockIcon.png"), Style.RED), Scaling.fit)).a(5f, 5f, 5f, 5f).v(15f);
				// When this countdown ends, resetRewardStatus restarts the status at zero and
				// rebuilds the strip.
				e(new CountdownLabel(rewardStatus.seconds, Style.createBoldLabelStyle(28, Style.RED), (label, v) -> resetRewardStatus())).d().g().r(1).t();
			}
		}}).e(80f).d().g().a();
	}

	private void buildRemoteRequests(LayoutTable table) {
		// One row per request in list order, each wired to the same selection listener.
		for (CrewHelpData.RemoteRequestData data : this.helpData.otherRequests) {
			table.e(buildRequestRow(selectionListener, data)).d().g().v();
		}
	}

	private LayoutTable buildRequestRow(final SingleValueCallback<String> listener, final CrewHelpData.RemoteRequestData request) {
		final LayoutTable row = new LayoutTable();
		row.e(new LayoutTable() {{
			// Rows marked noHelp get a charcoal background and different text.
			if (request.noHelp) {
				a(SkinAssets.tint(SkinAssets.white, Style.CHARCOAL));
			}
			final RewardBuilder builder = createRewardBuilder(request.type);
			e(builder.setPadding(60).getIcon()).B(50).a(6, 45, 0, 26);
			e(new LayoutTable() {{
				float lineSpacing = Label.defaultLineSpacing;
				// noHelp rows name only the reward, while the others also include the asker's
				// name; both append at/total with at in green.
				String text = DisplayFormatter.a(request.noHelp ? (Strings.r(builder.getRewardName()) + String.format(" {#53e85d|%d}/%d", request.at, request.total)) : (Strings.a(request.name, builder.getRewardName()) + String.format(" {#53e85d|%d}/%d", request.at, request.total)));
				e(new Label(text, Style.BODY_28)).d().t().m(15f).v();
				float progress = request.at;
				float max = request.total;
				ProgressBar.ProgressBarStyle style = UiStyles.smallFillProgressStyle();
				e(new ProgressBar(progress, max, style)).e(5f).u(267).d().t();
			}}).m(5f).o(5f).c().f();
			final TextButton button = new TextButton(Strings.ctq, Style.Buttons.createGreenButton(null, false, false), () -> {
				// Reports the id to the listener; the presenter's accept sends the help request
				// and removes the request from otherRequests.
				listener.accept(request.requestId);
				row.a();
			});
			if (request.noHelp) {
				button.a(false);
			}
			e(button).b(138, 60).o(29f);
		}}).e(100f).a(11f, 0, 11f, 0).d().g();
		return row;
	}

	@Override
	public void onShow() {
	}

	private boolean canRequestHelp(CrewHelpData crewHelpData) {
		// Both must hold; with a limit of 3 and 3 claimable rewards this is false even when
		// canRequest is true.
		return (crewHelpData.crewHelpRequestStatus.canRequest && crewHelpData.claimableRewards.size < crewHelpData.crewHelpRequestStatus.maxClaimableLimit);
	}

	private void ensureNotificationTable() {
		// Built once on the first call and then reused, with its dot count filled at once from the
		// current data.
		if (notificationTable == null) {
			notificationTable = new LayoutTable();
			notificationTable.e(notificationDot = new NotificationDot()).c().w().u().a(15f, 0f, 0f, 15f);
			setNotificationCount(helpData.otherRequests.l().c(r -> !r.noHelp).a());
		}
	}

	private RewardBuilder createRewardBuilder(String downtimeType) {
		// A throwaway reward of amount 1 for the given type, used only to get its icon and name.
		final Reward reward = new Reward();
		reward.type = downtimeType;
		reward.amount = 1;
		RewardBuilder builder = new RewardBuilder(reward);
		builder.setIconSizeAndPadding(40, 50);
		return builder;
	}

	private Actor.a createRewardPopupAction(Actor rewardActor) {
		// Opens an info popup with the arena energy image and the given reward icon, each next to
		// a line of text.
		return () -> {
			PopupBase.ContentPopupBase popup = new PopupBuilder()
					.setTitle(new Label(Strings.ctq, UiStyles.simpleLabelStyle(42, UiStyles.white)))
					.addRow()
					.addImage("ui/rewards/arena_energy.png")
					.addStyledText(Strings.Ce, UiStyles.simpleLabelStyle(30, UiStyles.white))
					.end()
					.addRow()
					.addActor(rewardActor)
					.addStyledText(Strings.Cf, UiStyles.simpleLabelStyle(30, UiStyles.white))
					.end()
					.setButton(PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.zk))
					.build();

			App.getStageManager().pushScreenWithTransition(null, new Popup.DancePopup(popup), new ResumeTransition()).runSequence();
		};
	}

	private void updateClaimButton(int claimableRewardsSize) {
		if (!Preconditions.isValid(claimButtonTable)) {
			return;
		}
		claimButtonTable.a();
		// With rewards waiting, the button is stacked under a table holding the count dot; at zero
		// the plain button is used and no dot is shown.
		if (claimableRewardsSize != 0) {
			claimBoxCounterDot.setCount(claimableRewardsSize);
			final Stack dotStack = new Stack();
			dotStack.a(new Actor[]{claimButton, new LayoutTable() {{
				e(claimBoxCounterDot).b(136, 58);
			}}});
			claimButtonTable.e(dotStack).c().f();
		} else {
			claimButtonTable.e(claimButton).c().f();
		}
	}

	private void refreshRemoteRequests() {
		// The list is rebuilt from the current helpData on each call.
		remoteRequestTable.a();
		buildRemoteRequests(remoteRequestTable);
	}
}
