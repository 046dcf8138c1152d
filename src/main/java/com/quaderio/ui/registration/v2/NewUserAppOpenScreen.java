/*
 * Runs a new user's first app open as independent asynchronous steps, each of which sets a flag
 * and calls checkRegistrationComplete. The steps are guest registration, the login listener that
 * supplies the start zone and may start the deeplink request, the deeplink answer that then
 * requests the new user story, the story reply itself, avatar selection, and on iOS acceptance of
 * the EULA popup. Once every required flag holds, finishRegistration runs once: it equips the
 * avatar, opens the story screen and navigates on. With NEW_USER_IMMEDIATE_MINIGAME set, the start
 * zone's quest map and the deeplink outcome together decide when the active node's interaction is
 * posted.
 */
package com.quaderio.ui.registration.v2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.utils.Array;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.AppOpenLayout;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.EmptyEvent;
import com.quaderio.EulaPopup;
import com.quaderio.Event;
import com.badlogic.gdx.Gdx;
import com.quaderio.InstantEvent;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.InventoryRequests;
import com.quaderio.ListeningPartyManager;
import com.quaderio.LocalUserCreationSystem;
import com.quaderio.LoginApi;
import com.quaderio.MathUtil;
import com.quaderio.Preconditions;
import com.quaderio.QuestMapRegistry;
import com.quaderio.ResumeTransition;
import com.quaderio.ScreenLayer;
import com.quaderio.ScreenTransition;
import com.quaderio.ServerPopupEvent;
import com.quaderio.StoryPageNavigator;
import com.quaderio.Task;
import com.quaderio.TrackingManager;
import com.quaderio.UserDataChangedEvent;
import com.quaderio.WorldNavigator;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.deeplink.api.DeeplinkInfoExchangeRequest;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.templates.AvatarTemplates;
import com.quaderio.net.http.APIRequest;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.story.Story;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.user.User;
import com.quaderio.util.Gender;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.world.questmap.QuestMap;
import com.quaderio.world.questmap.node.QuestMapNode;

/**
 * Drives the first app open of a new user: avatar selection, registration,
 * the new user story and the move into the first zone.
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Exempt
@ScreenAnnotations.LayerBounds
public class NewUserAppOpenScreen extends LayoutScreen<AppOpenLayout> implements QuestMapRegistry.Listener {
	private final Array<Task> actions = new Array<>();
	private final App services;

	private Story newUserStory;
	private Array<ServerInventory.ServerItem> avatarItems;

	private QuestMap questMap;
	private boolean loginEventReceived;
	/**
	 * Set by enableExecution, directly for non-deeplink users or after a failed deeplink request,
	 * and for listening-party links only from the join callback.
	 */
	private boolean readyToExecute;
	private String startZone;
	private Gender gender;
	private boolean registrationComplete;
	private boolean selectionComplete;
	private boolean newUserStoryRequested;
	private boolean newUserStoryReceived;
	/**
	 * Becomes true inside finishRegistration, which keeps it from running twice and lets
	 * onLoginEvent navigate to the zone if login arrives afterwards.
	 */
	private boolean started;
	/**
	 * Null unless the deeplink answer is of type LISTENING_PARTY; it becomes the story navigator's
	 * close action.
	 */
	private Task pendingAction;
	private boolean deeplinkUser;
	/**
	 * True at once off iOS; on iOS it waits for the EULA popup's callback.
	 */
	private boolean platformReady;

	public NewUserAppOpenScreen(App services) {
		super(new AppOpenLayout());
		this.services = Preconditions.checkNotNull(services);
	}

	/**
	 * Uses the shared {@link App} instance.
	 */
	@Deprecated
	public NewUserAppOpenScreen() {
		this(App.getInstance());
	}

	@Override
	public void onHide() {
		final AvatarTemplates templates = AppUtils.getConfig(AvatarTemplates.class);
		// Picks a random male template with an index between 0 and count minus 1, and passes no
		// completion task, so nothing is added to actions.
		onAvatarSelected(Gender.MALE, templates.getMaleTemplate(MathUtil.random(0, templates.getMaleCount() - 1)).getItems().a(ServerInventory.ServerItem.class), null);
	}

	@Override
	public void onQuestMapRegistered(String zoneId, QuestMap map) {
		// Until the login response sets startZone, the comparison is against "rooftop". The map is
		// stored and the screen closed even before execution is enabled, and enableExecution later
		// runs the stored map's interaction, so either arrival order works.
		if (RemoteConfig.NEW_USER_IMMEDIATE_MINIGAME.getBoolean() && zoneId.equals(getStartZone())) {
			questMap = map;
			createUtilityBar();
			close();
		}
	}
	
	/** Runs the interaction of the active quest map node once the map is known and execution is enabled. */
	private void createUtilityBar() {
		// The two conditions come from different events, so each side calls this. A node without
		// an interaction only logs a warning, and the popup refresh is posted in either case.
		if (questMap != null && readyToExecute) {
			final QuestMapNode node = questMap.getNode(questMap.getActiveIndex());
			final Interaction interaction = node.getInteraction();
			if (interaction != null) {
				log.verboseFormat("Executing %s", node);
				services.getEvents().post(new InteractionRequest(null, new InteractionList(interaction)));
			} else {
				log.warningFormat("Nothing to execute for %s", node);
			}
			services.getEvents().post(new PopupDisplaySystem.RefreshEvent());
		}
	}

	@Override
	public void show() {
		super.show();
		// show() runs as the screen is popped (it starts to hide), so the quest map listener lives
		// from create() until the screen goes.
		services.get(QuestMapRegistry.class).removeListener(this);
	}

	@Override
	public void create() {
		super.create();

		services.get(QuestMapRegistry.class).addListener(this);
		prepareAppOpen();

		// On iOS, readiness waits for the EULA popup, whose callback rechecks completion in case
		// every other step finished first.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			services.getStages().open(null, ScreenLayer.ABOVE_OVERLAY, new EulaPopup(services, () -> {
				platformReady = true;
				checkRegistrationComplete();
			}).createPopup(), new ResumeTransition()).queue().start();
		} else {
			platformReady = true;
		}
	}

	@Override
	public ScreenTransition createNextScreen() {
		return new InstantEvent();
	}

	@Override
	public void handleBack() {
	}

	private String getStartZone() {
		return startZone != null ? startZone : "rooftop";
	}

	@ScreenAnnotations.ThreadedCall(listener = StoryScreen.ResumeListener.class)
	private void onStoryComplete(Event event) {
		// Without the immediate minigame the story's resume closes the screen; with it,
		// actions.l().a(Task::execute) is applied instead and closing is left to
		// onQuestMapRegistered.
		if (RemoteConfig.NEW_USER_IMMEDIATE_MINIGAME.getBoolean()) {
			actions.l().a(Task::execute);
		} else {
			close();
		}
	}

	private void navigateAfterStory() {
		// With the minigame flag, zone navigation needs both started and loginEventReceived: if
		// login came first it happens here, otherwise onLoginEvent does it once started is true.
		if (!RemoteConfig.NEW_USER_IMMEDIATE_MINIGAME.getBoolean()) {
			services.get(WorldNavigator.class).navigate(NavigationManager.NavigationType.fromId(RemoteConfig.NEW_USER_DEFAULT_TAB.getString()));
		} else if (loginEventReceived) {
			services.get(WorldNavigator.class).navigate(NavigationManager.NavigationType.ZONE);
			actions.l().a(Task::execute);
		}
	}

	@Override
	public boolean isRootTouchable() {
		return false;
	}

	/**
	 * Stores the chosen gender and avatar items.
	 */
	private void onAvatarSelected(Gender gender, ServerInventory.ServerItem[] serverItems, Task onComplete) {
		log.verbose("onAvatarSelectionComplete");
		this.gender = Preconditions.checkNotNull(gender);
		this.avatarItems = Array.a(serverItems);
		selectionComplete = true;
		if (onComplete != null) {
			actions.a(onComplete);
		}
		checkRegistrationComplete();
	}

	private void finishRegistration() {
		TrackingManager.track("registration,complete");
		log.verbose("Ready, closing");

		final User u = App.getModules().getUser();

		// A changed gender invalidates the user's current inventory.
		if (gender != u.getGender()) {
			u.clearInventory();
		}

		// Equips the selected items after any inventory reset above. started is set before the
		// story screen opens, so later completion checks cannot reach this method again.
		InventoryRequests.equipItemsFor(services, gender, avatarItems);
		started = true;
		final StoryPageNavigator storyNavigator = new StoryPageNavigator(services, newUserStory);
		storyNavigator.setOnClose(pendingAction);
		final StoryScreen screen = new StoryScreen(services, storyNavigator, null);
		screen.setActive(false);
		services.getStages().open(null, ScreenLayer.ABOVE_OVERLAY, screen, new InstantEvent()).start();
		navigateAfterStory();
	}

	@ScreenAnnotations.ThreadedCall(listener = EmptyEvent.class)
	private void onDeeplinkTrigger() {
		// An EmptyEvent is the second route into the deeplink request, besides
		// onRegistrationComplete when DeeplinkNavigator is already ready.
		requestDeeplinkInfo();
	}

	@ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
	private void onLoginEvent(UserDataChangedEvent event) {
		loginEventReceived = true;
		if (RemoteConfig.NEW_USER_IMMEDIATE_MINIGAME.getBoolean()) {
			if (started) {
				services.get(WorldNavigator.class).navigate(NavigationManager.NavigationType.ZONE);
			}
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = LocalUserCreationSystem.UserCreatedEvent.class)
	private void onLocalUserCreated() {
		log.verbose("onLocalUserObjectCreated");
		registrationComplete = true;
		checkRegistrationComplete();

	}

	@ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
	private void onNewUserStoryReceived(ServerPopupEvent event) {
		// Only server popups of type new_user_story count, and a null result from Story.fromMap
		// throws.
		if (event.popup.type.equals("new_user_story")) {
			newUserStoryReceived = true;
			newUserStory = Preconditions.checkNotNull(Story.fromMap(event.popup.map));
			checkRegistrationComplete();
		}
	}

	private void onRegistrationComplete(LoginEmailRequest.LoginResponse loginResponse) {
		log.verbose("onRegistrationComplete");
		startZone = Preconditions.checkNotNull(loginResponse.startZoneId);
		if (DeeplinkNavigator.isReady()) {
			requestDeeplinkInfo();
		}
	}

	private void requestDeeplinkInfo() {
		// The pending link is consumed as the request is built, and the listener is bound to
		// rootTable.
		services.currentApiClient().send(new DeeplinkInfoExchangeRequest(DeeplinkNavigator
						.consumePendingLink(), true), DeeplinkInfoExchangeRequest.DeeplinkInfoExchangeResponse.class,
						new ApiClient.ActorBoundListener(rootTable, new ApiClient.ApiListener<DeeplinkInfoExchangeRequest, DeeplinkInfoExchangeRequest.DeeplinkInfoExchangeResponse>() {
							@Override
							public void onResponse(DeeplinkInfoExchangeRequest request, DeeplinkInfoExchangeRequest.DeeplinkInfoExchangeResponse response) {
								deeplinkUser = Preconditions.checkNotNull(response).isDeeplinkUser;
								if (deeplinkUser) {
									// Of the deeplink types, only LISTENING_PARTY sets an action.
									// It disables popups, joins the host's party, posts a refresh
									// through one callback and enables execution through the
									// other.
									if (response.deeplinkType != null) {
										switch (response.deeplinkType) {
											case LISTENING_PARTY:
												pendingAction = () -> {
													services.getEvents().post(new PopupDisplaySystem.DisableEvent());
													services.get(ListeningPartyManager.class)
															.join(response.data.partyHostId, () -> services.getEvents().post(new PopupDisplaySystem.RefreshEvent()), () ->
																	enableExecution());
												};
												break;
											default:
												break;
										}
									}
								} else {
									enableExecution();
								}
								// The story is requested only after the deeplink answer, so
								// newUserStoryRequested waits on that response. On failure the
								// user is treated as a non-deeplink user.
								requestNewUserStory();
							}

							@Override
							public void onFinished() {
							}

							@Override
							public void onFailure(DeeplinkInfoExchangeRequest request, String message, int errorCode) {
								enableExecution();
								requestNewUserStory();
							}
						}));
	}

	private void enableExecution() {
		// Sets the flag before calling createUtilityBar so that a quest map registered earlier is
		// acted on now.
		readyToExecute = true;
		createUtilityBar();
	}

	private void prepareAppOpen() {
		// The login listener is installed before guest registration starts and routes the login
		// response to onRegistrationComplete.
		LoginApi.setLoginListener(response -> onRegistrationComplete(response), null);
		services.get(WorldNavigator.class).initialize();
		services.get(LocalUserCreationSystem.class).registerGuest();
	}

	private void requestNewUserStory() {
		// The flag means the request was sent. Its reply is the new_user_story popup handled by
		// onNewUserStoryReceived, which sets the second flag.
		newUserStoryRequested = true;
		services.currentApiClient().send(new APIRequest("new_user_story"));
	}

	private void checkRegistrationComplete() {
		Log.logI("Check complete, registrationComplete %b,  selectionComplete %b, newUserStoryRequested %b, newUserStoryReceived %b, started %b, deeplinkUser %b", registrationComplete, selectionComplete, newUserStoryRequested,
				newUserStoryReceived, started, deeplinkUser);
		// deeplinkUser and started are only logged; the gate needs all five flags. If the story
		// reply arrives last, for example, onNewUserStoryReceived is what starts
		// finishRegistration, and the started check keeps any later call from repeating it.
		if (registrationComplete && selectionComplete && newUserStoryRequested && newUserStoryReceived && platformReady) {
			if (!started) {
				finishRegistration();
			}
		}
	}
}
