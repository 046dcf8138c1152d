/*
 * Drives the profile screen for one user: onAttach asks the ProfileContract to fetch the profile,
 * and populate pushes the response into the view, filling stats, crew, monster, avatar and
 * social-account rows before calling buildMenu. The ProfileContext stored on the contract (LOCAL,
 * REMOTE, CREW or FRIEND_REQUEST) decides which action buttons buildMenu shows. Several actions
 * change that context and rebuild the menu from the same response without fetching again. Friend,
 * crew and save-progress work goes through managers found on the app, while actions that open a
 * screen push a new stage and refresh. populate skips all work when no view state is attached, and
 * buildMenu expects one to be present.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.MonsterProfileAPI.PublicProfileResponse;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.connect.facebook.ui.FacebookConnectScreen;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.friends.Friends;
import com.quaderio.gen.Strings;
import com.quaderio.messaging.MessagesScreen;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.ui.crews.CrewOtherScreen;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.crews.positions.CrewPositionDetailScreen;
import com.quaderio.ui.profile.badge.UserProfileManager.ProfileContext;
import com.quaderio.ui.settings.settings.SettingsScreen;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

public class ProfilePresenter extends ControllerBase<ProfileViewContract> {
    private ProfileContract profile;

    /**
     * Uses the app singleton.
     */
    public ProfilePresenter(ProfileContract profile) {
        this(App.getInstance(), profile);
    }

    public ProfilePresenter(App app, ProfileContract profile) {
        super(app);
        this.profile = profile;
    }

    /**
     * After the base refresh, posts a SelfTapPayload carrying the viewed user's id.
     */
    @Override
    public void refreshScreen() {
        super.refreshScreen();
        app.getEvents().post(new SelfTapHandler.SelfTapPayload(profile.getUser().userId));
    }

    @Override
    public void onAttach() {
        // The fetched response goes to populate; the second callback only refreshes the screen.
        profile.fetchProfile(response -> {
            populate(response);
        }, () -> refreshScreen());
        // The spinner is shown only for profiles that are not the player's own; populate hides it
        // once stats arrive.
        if ((state != null) && (profile.getProfileContext() != ProfileContext.LOCAL)) {
            state.setSpinnerVisible(true);
        }
    }

    /**
     * Switching to REMOTE replaces the Accept and Cancel buttons with the friend buttons on
     * rebuild.
     */
    private void onFriendAdded(final PublicProfileResponse response) {
        app.findManager(Friends.class).sendOrAcceptFriendRequest(profile.getUser());
        profile.setProfileContext(ProfileContext.REMOTE);
        buildMenu(response);
    }

    private void onAddFriend(final PublicProfileResponse response) {
        app.findManager(Friends.class).sendOrAcceptFriendRequest(profile.getUser());
        buildMenu(response);
    }

    private void onMakeAdmin(final PublicProfileResponse response) {
        CrewUser user = new CrewUser(profile.getUser());
        app.findManager(CrewStore.class).grantAdmin(user);
        buildMenu(response);
    }

    /**
     * The tab configuration is read from the app routes by widget id and cast to TabConfig.
     */
    private void openCrewPositions() {
        app.getStages().open(null, new CrewPositionDetailScreen(CrewUtils.currentCrew(), (TabbedCrewLayout.TabConfig) app.getRoutes().get(WidgetIds.crewTabLayout)), new SlideInTransition(Direction.UP)).showOnTop();
        refreshScreen();
    }

    private void connectFacebook(PublicProfileResponse response) {
        // Open Facebook connect screen
        OAuthConnectScreen screen = new FacebookConnectScreen(new OAuthConnectScreen.OAuthErrorPolicy.DefaultOAuthErrorPolicy());
        // After the connect screen closes with a session token, the current user's id is written
        // into the response, and repopulating then shows the account as linked with no connect
        // action.
        screen.setCloseListener(() -> {
            if (AppUtils.hasSessionToken()) {
                response.facebookId = App.getModules().getCurrentUser().userId;
                populate(response);
            }
        });
        app.getStages().open(null, screen, new FadeInTransition()).show();
    }

    /**
     * Moves out of FRIEND_REQUEST so the rebuilt menu no longer offers Accept and Cancel.
     */
    private void onDeclineRequest(final PublicProfileResponse response) {
        app.findManager(Friends.class).declineFriendRequest(profile.getUser());
        profile.setProfileContext(ProfileContext.REMOTE);
        buildMenu(response);
    }

    private void onInviteToCrew() {
        app.findManager(CrewStore.class).inviteUser(profile.getUser());
    }

    /**
     * True only when the player is in a crew with pending requests and the viewed profile's crew
     * id equals the player's crew id; a null crew gives false.
     */
    private boolean isSameCrew(final PublicProfileResponse response) {
        return CrewUtils.isInCrew() && CrewUtils.hasPendingRequests() && (response.crew != null) && (response.crew.id.equals(CrewUtils.currentCrewId()));
    }

    private void openCrewCreate() {
        app.getEvents().post(new CrewUtils.CrewTabRequest());
        refreshScreen();

    }

    private void populate(final PublicProfileResponse response) {
        if (state != null) {
            state.setUsername(response.login);
            Array<ObjectMap<String, Object>> party = null;
            // Without stats, the spinner stays on, no crew row is set and party stays null.
            if (response.stats != null) {
                // User Stats
                state.setSpinnerVisible(false);
                state.clearUserStats();
                state.setStatCount(response.stats.level);
                state.setVipPoints(response.stats.eventRank);
                state.setTrophies(response.stats.arenaRank);
                if ((response.stats.vip != null) && response.stats.vip.active) {
                    state.showAllAccess();
                }
                party = response.stats.party;

                // Crew Stats
                boolean isRequest = false;
                // For a remote user outside the player's crews, an invite button appears, or a
                // "request sent" button with no action if a request for this user is already
                // pending; isRequest tells setCrew which case applied.
                if (profile.getProfileContext() == ProfileContext.REMOTE && CrewUtils.hasPendingRequests() && (response.crew == null || !CrewUtils.isCrewMember(response.crew.id))) {
                    if (CrewUtils.isRequestPending(profile.getUser().userId)) {
                        state.addCrewButton(Strings.CREW_PROFILE_REQUEST_SENT, Strings.CREW_PROFILE_REQUEST_SENT, null);
                    } else {
                        state.addCrewButton(Strings.CREW_PROFILE_INVITE, Strings.CREW_PROFILE_REQUEST_SENT, () -> onInviteToCrew());
                    }
                    isRequest = true;
                } else if (profile.getProfileContext() == ProfileContext.LOCAL && !CrewUtils.isInCrew() && !app.findManager(Events.class).isLocked("troop")) {
                    state.addCrewButton(Strings.CREW_JOIN_OR_CREATE, Strings.CREW_JOIN_OR_CREATE, () -> openCrewCreate());
                }
                state.setCrew(response.crew, response.crew != null ? (() -> openCrew(response.crew)) : null, isRequest);
            }

            if (profile.getProfileContext() != ProfileContext.LOCAL) {
                // Shows the first party entry for other users, or clears the monster when no party
                // arrived.
                state.setMonster(party != null ? new PlayerMonster(party.b(0)) : null);
            }

            state.setAvatar(response.inventory, response.profile);

            //FB
            if (App.getViewManager() != null) {
                // The account row appears when an id exists or the profile is LOCAL, and it can be
                // tapped to connect only on the player's own profile with no id. For example,
                // LOCAL with a null id offers connect, REMOTE with an id shows it without an
                // action, and REMOTE with a null id shows nothing.
                if (App.getViewManager().isEnabled(SettingsManager.DebugFlag.FB_PROFILE)) {
                    if (response.facebookId != null || (profile.getProfileContext() == ProfileContext.LOCAL)) {
                        boolean canConnect = (response.facebookId == null) && (profile.getProfileContext() == ProfileContext.LOCAL);
                        state.setFacebook(response.facebookId, (canConnect) ? () -> connectFacebook(response) : null);
                    }
                }
            }

            // The player's own crew from the server is stored in the crew store.
            if (response.crew != null && profile.getProfileContext() == ProfileContext.LOCAL) {
                app.findManager(CrewStore.class).setCrew(CrewUtils.crewFromServer(response.crew));
            }

            // Build Menu
            buildMenu(response);
        }
    }

    private void onRemoveFromCrew() {
        CrewUser user = new CrewUser(profile.getUser());
        app.findManager(CrewStore.class).kickMember(user);
        refreshScreen();
    }

    private void onUnfriend(final PublicProfileResponse response) {
        app.findManager(Friends.class).removeFriend(profile.getUser().userId);
        buildMenu(response);
    }

    private void openMessages() {
        // Does nothing while the inbox lock popup is shown; without save progress the connect
        // screen opens instead, and the screen is not refreshed.
        if (!Events.showLockPopup("inbox")) {
            final SaveProgressManager manager = app.findManager(SaveProgressManager.class);
            final User user = profile.getUser();
            if (manager.canSaveProgress()) {
                app.getStages().open(null, new MessagesScreen(app, UserObject.fromUser(user)), new SlideInTransition(Direction.UP)).show();
                refreshScreen();
            } else {
                app.getStages().open(null, manager.createConnectScreen(), new SlideInTransition(Direction.UP)).show();
            }
        }
    }

    private void openSettings() {
        app.getStages().open(null, new SettingsScreen(app), new SlideInTransition(Direction.UP)).showOnTop();
        refreshScreen();
    }

    private void onRevokeAdmin(final PublicProfileResponse response) {
        CrewUser user = new CrewUser(profile.getUser());
        app.findManager(CrewStore.class).revokeAdmin(user);
        buildMenu(response);

    }

    private void buildMenu(final PublicProfileResponse response) {
        // Clearing first keeps repeated rebuilds from stacking duplicate buttons.
        state.clearActionButtons();
        switch (profile.getProfileContext()) {
            case LOCAL:
                state.addActionButton("settings", Strings.SETTINGS, () -> openSettings());
                break;
            case REMOTE:
                // Exactly one friend button is added: remove for friends, a disabled "requested"
                // for a pending outgoing request, otherwise add.
                if (app.findManager(Friends.class).isFriend(profile.getUser().userId)) {
                    state.addActionButton("unfriend", Strings.REMOVE_FROM_FRIENDS, () -> onUnfriend(response));
                } else if (app.findManager(Friends.class).getOutgoingRequests().b(profile.getUser())) {
                    state.addActionButton("requested", Strings.FRIEND_REQUESTED, null);
                } else {
                    state.addActionButton("addFriend", Strings.ADD_FRIEND, () -> onAddFriend(response));
                }

                state.addActionButton("message", Strings.SEND_MESSAGE, () -> openMessages());

                if (isSameCrew(response)) {
                    // The navigation's second slot switches to the CREW context and rebuilds,
                    // giving crew actions.
                    state.setNavigation((Task) null, () -> {
                        profile.setProfileContext(ProfileContext.CREW);
                        buildMenu(response);
                    });
                }
                break;
            case CREW:
                if (isSameCrew(response)) {
                    // The online check alone decides whether the revoke-admin or make-admin button
                    // is offered.
                    if (CrewUtils.isMemberOnline(CrewUtils.currentCrew(), profile.getUser().userId)) {

                        state.addActionButton("unadmin", Strings.REMOVE_ADMIN, () -> onRevokeAdmin(response));
                    } else {
                        state.addActionButton("admin", Strings.MAKE_ADMIN, () -> onMakeAdmin(response));
                    }

                    if (response.crew.positions != null) {
                        String s = CrewUtils.positionIdFor(profile.getUser());
                        // The button id is the user's crew position id, or "position" when they
                        // hold none.
                        state.addActionButton(s == null ? "position" : s, Strings.CREW_PROFILE_POSITION, () -> openCrewPositions());
                    }
                    state.addActionButton("remove", Strings.BOOT_FROM_CREW, () -> onRemoveFromCrew());

                    // Updated the navigation
                    state.setNavigation(() -> {
                        profile.setProfileContext(ProfileContext.REMOTE);
                        buildMenu(response);
                    }, null);
                } else {
                    // In a weird state. Lets go back to a base sane
                    // state.
                    profile.setProfileContext(ProfileContext.REMOTE);
                    buildMenu(response);
                }
                break;
            case FRIEND_REQUEST:
                state.addActionButton("addFriend", Strings.ACCEPT, () -> onFriendAdded(response));
                state.addActionButton("decline", Strings.CANCEL, () -> onDeclineRequest(response));
                break;
        }
    }

    private void openCrew(ServerCrew crew) {
        // The player's own crew opens through a tab request; any other crew opens its own screen
        // on top.
        if (CrewUtils.isInCrew() && crew.id.equals(CrewUtils.currentCrewId())) {
            app.getEvents().post(new CrewUtils.CrewTabRequest());
        } else {
            app.getStages().open(null, new CrewOtherScreen(app, CrewUtils.crewFromServer(crew)), new SlideInTransition(Direction.UP)).showOnTop();
        }
        refreshScreen();
    }
}
