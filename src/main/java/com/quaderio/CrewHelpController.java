/*
 * Presenter that connects the crew help view to crew events and to the help API. The constructor
 * subscribes to crew updates and to the help screen event, and registers itself as the view's
 * selection listener, so a tap on another member's Help button lands in accept; dispose
 * unregisters the subscriptions. Crew updates replace helpData and push it into the view.
 * getRewardAction chooses which message a blocked request button shows.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.crews.api.help.CrewUserHelpRequest;
import com.quaderio.gen.Strings;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widgets.CountdownLabel;

public class CrewHelpController extends ScreenPresenter<CrewHelpView> implements SingleValueCallback<String> {
	private App app;
	/**
	 * Replaced wholesale on each CrewUpdated event; accept and the popups read whichever copy is
	 * current.
	 */
	private CrewHelpData helpData;

	public CrewHelpController(App app, CrewHelpData crewHelpData, LayoutScreen<?> currentScreen) {
		super(new CrewHelpView(crewHelpData), currentScreen);
		this.app = app;
		this.view.setSelectionListener(this);
		helpData = crewHelpData;
		app.getEvents().subscribe(this, CrewStore.CrewUpdated.class, t -> this.onCrewDataUpdated(t));
		app.getEvents().subscribe(this, CrewHelpData.CrewHelpScreen.class, event -> refreshRewardAction());
	}

	@Override
	public void initLayout() {
	}

	@Override
	public void onPause() {
		// Clears the header dot count while the screen is paused.
		view.setNotificationCount(0);
	}

	@Override
	public void dispose() {
		this.app.getEvents().unregister(this);
	}

	@Override
	public void accept(final String requestId) {
		if (helpData.otherRequests != null) {
			CrewHelpData.RemoteRequestData matchReqData = null;
			// There is no break, so if ids repeat, the last match is kept.
			for (CrewHelpData.RemoteRequestData requestData : this.helpData.otherRequests) {
				if (requestData.requestId.equals(requestId)) {
					matchReqData = requestData;
				}
			}
			// Sends only this one id; the view is refreshed when the server answers, and only
			// while isInitialized() returns false.
			sendHelpRequest(false, requestId, () -> {
				if (!isInitialized()) {
					addRewardProgress(1);
					view.updateHelpData(helpData);
					view.buildRewardStatus(helpData.rewardStatus);
				}
			});
			// Removed right after sending, before any response arrives; with false,
			// Array.removeValue compares by equals.
			this.helpData.otherRequests.removeValue(matchReqData, false);
		}
	}

	@Override
	public Actor createHeaderActor(Skin skin) {
		return this.view.getNotificationView();
	}

	@Override
	public void markInitialized() {
		super.markInitialized();
	}

	private void onCrewDataUpdated(CrewStore.CrewUpdated t) {
		helpData = t.crew.get(CrewHelpData.class);
		// Set before updateHelpData, which hands requestDisabledListener to the button when a
		// request is not allowed.
		view.setRequestDisabledListener(getRewardAction());
		view.updateHelpData(helpData);
		view.startRequestCountdown();
	}

	private void sendHelpRequest(boolean sendAll, String requestId, Task onSuccess) {
		CrewUserHelpRequest apiRequest = new CrewUserHelpRequest();
		apiRequest.requests = new Array<>();
		// sendAll gathers every id in otherRequests; otherwise only requestId is sent.
		if (sendAll) {
			for (CrewHelpData.RemoteRequestData data : helpData.otherRequests) {
				apiRequest.requests.add(data.requestId);
			}
		} else {
			apiRequest.requests.add(requestId);
		}
		app.currentApiClient().send(apiRequest, APIResponse.class, new ApiClient.ApiListener<CrewUserHelpRequest, APIResponse>() {
			@Override
			public void onFailure(CrewUserHelpRequest request, String errorCode, int httpStatusCode) {
				// A failure only posts an event, and onSuccess does not run.
				app.getEvents().post(new CrewAPI.RejectCrewFailedEvent());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onResponse(CrewUserHelpRequest requestData, APIResponse response) {
				Task.Functions.run(onSuccess);
			}
		});
	}

	private Task getRewardAction() {
		// With a limit of 3 and 3 claimable rewards the button shows the limit message; with 2 it
		// shows the countdown.
		if (helpData.claimableRewards.size >= helpData.crewHelpRequestStatus.maxClaimableLimit) {
			return () -> showMaxClaimableMessage();
		}
		return () -> showCountdownPopup();
	}

	private void addRewardProgress(int value) {
		// Clamped to total: current 4 of 5 plus 1 gives 5, and at 5 it stays 5.
		helpData.rewardStatus.current = Math.min(helpData.rewardStatus.current + value, helpData.rewardStatus.total);
	}

	private void showCountdownPopup() {
		OverlayNotificationBuilder builder = new OverlayNotificationBuilder(Strings.cms);
		app.getStages().pushScreenWithTransition(null, builder.setPadding(100, 0, 100, 0)
				.setContent(new LayoutTable() {{
					// A clock icon and a countdown of the wait before the next request, shown for
					// the 1000 passed to setDuration.
					this.e(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/engage/specialBoss/clockIcon.png"), Style.RED), Scaling.fit)).a(15f, 5f, 5f, 10f).v(18f);
					this.e(new CountdownLabel(helpData.crewHelpRequestStatus.seconds, Style.createLabelStyle(34, Style.RED))).r(8f);
				}}).setDuration(1000).getPopup(), new FadeInTransition()).runSequence();
	}

	// Invoked by the screen when the view's "claimButton" is clicked
	@ScreenAnnotations.RequiredKeys(keys = "claimButton")
	private void onClaimButton() {
		app.getStages().pushScreenWithTransition(null, new Popup(new CrewHelpClaimLayout(helpData.claimableRewards, helpData.crewHelpRequestStatus.maxClaimableLimit)), new ResumeTransition()).runSequence();
	}

	@ScreenAnnotations.RequiredKeys(keys = "collectButton")
	private void onCollectButton() {
		CrewAPI.collectCrewHelpReward();
	}

	private void showMaxClaimableMessage() {
		final OverlayNotificationBuilder builder = new OverlayNotificationBuilder(Strings.e(helpData.crewHelpRequestStatus.maxClaimableLimit));
		app.getStages().pushScreenWithTransition(null, builder.setPadding(100, 50, 100, 50).setDuration(1000).getPopup(), new FadeInTransition()).runSequence();
	}

	@ScreenAnnotations.RequiredKeys(keys = "requestButton")
	private void onRequestButton() {
		app.getStages().pushScreenWithTransition(null, new Popup(new CrewHelpRequestLayout(helpData.crewHelpRequestStatus.requestOptions)), new ResumeTransition()).runSequence();
	}

	private void refreshRewardAction() {
		// Rerun on each CrewHelpScreen event so the action matches the current claimable count.
		view.setRequestAction(getRewardAction());
	}
}
