/*
 * Profile screen for a user id. On create it fetches the user and passes it to the layout,
 * together with whether it is the signed-in player's own profile; a failed fetch closes the
 * screen. bindLayout wires the layout's close, edit and message buttons to closing, to opening
 * EditProfileScreen with the cached own profile, and to opening messages. Messaging needs progress
 * saving; without it the connect screen is pushed instead.
 */
package com.quaderio.listeningparty.social.profile;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.FollowService;
import com.quaderio.LeaderboardCallbacks;
import com.quaderio.PlayerSession;
import com.quaderio.ScreenTransition;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.SocialProfileLayout;
import com.quaderio.UserProfileCache;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.listeningparty.social.edit.EditProfileScreen;
import com.quaderio.messaging.MessagesScreen;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.util.Direction;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Blocking
@ScreenAnnotations.Pausable
@ScreenAnnotations.LayerBounds
public class SocialProfileScreen extends LayoutScreen<SocialProfileLayout> {
	private final App app;
	private final String userId;
	/**
	 * Null until the fetch succeeds; openMessages passes whatever it holds at that moment.
	 */
	private UserObject user;

	public SocialProfileScreen(App app, String user_id) {
		super(new SocialProfileLayout(app));
		this.app = Preconditions.checkNotNull(app);
        userId = Preconditions.checkNotNull(user_id);
	}

	@Override
	public void bindLayout() {
		layout.onCloseClicked = this::close;
		layout.onEditClicked = () -> openEdit();
		layout.onMessageClicked = () -> openMessages();
	}

	@Override
	public void create() {
		super.create();
		FollowService.getUser(app, userId, LeaderboardCallbacks.successCallback(rootTable, user -> {
			this.user = user;
			// The own-profile flag comes from comparing the session user's id with the fetched
			// user's id.
			layout.setUser(user, app.findManager(PlayerSession.class).getCurrentUser().userId.equals(user.id));
		}), LeaderboardCallbacks.failureCallback(rootTable, () -> close()));
	}

	@Override
	public void onAfterLayout() {
		super.onAfterLayout();

	}

    private void openEdit() {
        // Edit uses the cached own profile rather than the fetched user, and its close task sends
        // that object back to the layout as the user's own profile.
        UserObject user = app.findManager(UserProfileCache.class).getUserObject();
        EditProfileScreen screen = new EditProfileScreen(app, user, () -> {
			layout.setUser(user, true);
		});
		app.getStages().push(this, screen, new SlideInFromScreenTransition(this, Direction.LEFT)).commit();
	}

	private void openMessages() {
		SaveProgressManager saveProgress = app.findManager(SaveProgressManager.class);
		if (saveProgress.canSaveProgress()) {
			app.getStages().push(this, new MessagesScreen(app, user), new SlideInFromScreenTransition(this, Direction.LEFT)).commit();
		} else {
			// Without progress saving, the connect screen is pushed with no parent screen and
			// slides up in place of the messages screen.
			app.getStages().push(null, saveProgress.createConnectScreen(), new ScreenTransition(Direction.UP)).commit();
		}
	}
}
