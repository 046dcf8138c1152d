/*
 * Presenter that fills the friends half of a PersonalLogPage from a PersonalLogProvider.
 * initLayout performs the first load and then sets loaded; invite and friends-change events reload
 * only once loaded is true, and dispose clears it again. Each load is asynchronous and writes the
 * fetched personal log into the view from its callback.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;
import com.quaderio.friends.Friends;
import com.quaderio.friends.presence.FriendPresenceListScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * This class is in charge of dynamically filling out the Friends Half of the PersonalLogPage.
 */
public class FriendsTabPresenter extends ScreenPresenter<PersonalLogPage> {
	private boolean loaded;
	private final PersonalLogProvider friendsSource;
	private App friendsSorter;

	public FriendsTabPresenter (App app, PersonalLogProvider friendsSource, LayoutScreen<?> screen) {
		// The page is given the provider's openInvitation as its invitation handler.
		super(new PersonalLogPage(app, friendsSource::openInvitation), screen);
		this.friendsSorter = Preconditions.checkNotNull(app);
		this.friendsSource = friendsSource;

		this.view.setScreen(screen);
	}

	@Override
	public void dispose () {
		super.dispose();
		this.loaded = false;
	}

	@ScreenAnnotations.ThreadedHandler (listeners = {
		CrewStore.InviteRejected.class, CrewStore.InviteAccepted.class
	})
	public void onInviteChanged () {
		if (!loaded) return;
		final PersonalLogPage localView = this.view;
		localView.currentSortIndex = 3;
		refreshFriends();
	}

	@ScreenAnnotations.ThreadedCall (listener = Friends.FriendsChangedEvent.class)
	public void onFriendsChanged () {
		if (!loaded) return;
		refreshFriends();
	}

	@Override
	public void initLayout () {
		// loaded becomes true only after refreshFriends returns, so a load callback that runs
		// before then leaves the view unchanged.
		refreshFriends();
		loaded = true;
	}

	@Override
	public Actor createHeaderActor (Skin skin) {
		return this.view.getNotificationTable();
	}

	@Override
	public Actor createFooterActor () {
		return this.view.friends;
	}

	void refreshFriends () {
		friendsSource.load(() -> {
			// The view is updated only when isInitialized() is false and loaded is true.
			if (isInitialized() || !loaded) return;

			this.view.onPersonalLogReceived(friendsSource.getPersonalLog());
		});
	}

	@ScreenAnnotations.RequiredKeys (keys = {
		"friends",
	})
	private void openFriendsList () {
		WidgetUtils.replaceScreen(this.screen, new FriendPresenceListScreen(this.friendsSorter, FriendsScreenPresenter.FriendsScreenData.DEFAULT, this.screen), Direction.LEFT);
	}
}
