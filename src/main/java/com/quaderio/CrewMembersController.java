/*
 * Shows a crew's member list, or its join requests, by wiring a CrewMembersScreen view to crew and
 * screen events. The constructor builds the view, and initLayout registers one registry listener
 * on both the members and requests registries and makes this class the view's Listener. Any change
 * in either registry, a CrewUpdated or PositionUpdated event, or a pause calls onShow, so the list
 * is rebuilt. Taps on a user or a position open other screens through the stage manager. dispose
 * unregisters the listener before the base class disposes.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.positions.CrewPositionSelectScreen;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

@ScreenAnnotations.Prioritized
public class CrewMembersController extends ScreenPresenter<CrewMembersScreen> implements CrewMembersScreen.Listener {
    private final Crew crew;
    /**
     * One listener object is shared by the members and requests registries. A null value means it
     * is not registered, and both registerWithManager and applyAnnotations use that as their
     * guard.
     */
    private UserRegistry.UserListener<CrewUser> membersListener;

    public CrewMembersController(App app, LayoutScreen<?> screen, Crew crew, boolean hideRequests) {
        super(new CrewMembersScreen(app, crew, hideRequests),  screen);
        this.crew = crew;
    }

    @Override
    public void load(AssetBundle ab) {
        super.load(ab);
        // These textures are added to the bundle alongside whatever the base load adds, so they
        // can be looked up by path once the bundle is loaded.
        ab.add(Texture.class, "ui/quests/downArrow.png", new TextureLoader());
        ab.add(Texture.class, "ui/crews/adminIndicator.png", new TextureLoader());
    }
    @Override
    public void onPause() {
        onShow();
    }

    @Override
    public void dispose() {
        // The listeners are removed before the base dispose runs, so later registry changes no
        // longer call onShow on this presenter.
        applyAnnotations();
        super.dispose();
    }

    @Override
    public void initLayout() {
        // Registration is guarded by the null check, so a repeated initLayout does not add the
        // listener twice.
        registerWithManager();
        view.setListener(this);
    }

    @Override
    public void onPositionSelected(final CrewPosition position) {
        App.getStageManager().open(screen, new CrewPositionSelectScreen(crew, position),
                                           new SlideInFromScreenTransition(screen, Direction.LEFT)).start();
    }

    @Override
    public Actor createHeaderActor(Skin skin) {
        // The view creates tabOverlay in its buildContent, and the field is null until then, so
        // this has to be called after the view's content is built.
        return view.tabOverlay;
    }

    @Override
    public void onUserSelected(CrewUser user) {
        // The profile opens in LOCAL context only when the tapped member equals the signed-in
        // user. Every other member opens in CREW context.
        final UserProfileManager.ProfileContext profileContext =
                App.getModules().getCurrentUser().equals(user) ? UserProfileManager.ProfileContext.LOCAL : UserProfileManager.ProfileContext.CREW;
        // The profile screen comes from the registry by widget id and opens with a null parent
        // screen, unlike onPositionSelected, which passes this presenter's screen.
        App.getStageManager().open(null,
                                             App.getRegistry().create(WidgetIds.userProfileScreen, new UserProfileManager(user, profileContext)),
                                             new ResumeTransition()).start();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onCrewUpdated(CrewStore.CrewUpdated t) {
        onShow();
    }
    @ScreenAnnotations.ThreadedCall(listener = CrewStore.PositionUpdated.class)
    private void onPositionUpdated(CrewStore.PositionUpdated t) {
        onShow();
    }

    private void registerWithManager() {
        if(membersListener == null) {
            membersListener = new UserRegistry.UserListener<CrewUser>() {

                @Override
                public void onUserAdded(UserRegistry<CrewUser> cr, User u) {
                    onShow();
                }

                @Override
                public void onUserUpdated(UserRegistry<CrewUser> cr, User u) {
                    onShow();
                }

                @Override
                public void onUserRemoved(UserRegistry<CrewUser> cr, User u) {
                    onShow();
                }

                @Override
                public void onCleared(UserRegistry<CrewUser> cr) {
                    onShow();
                }
            };
            // The same listener is registered on both registries, so a request being added or
            // removed refreshes the view just as a member change does.
            crew.getMembers().register(membersListener);
            crew.getRequests().register(membersListener);
        }
    }

    private void applyAnnotations() {
        if(membersListener != null) {
            crew.getMembers().removeListener(membersListener);
            crew.getRequests().removeListener(membersListener);
            // Clearing the field lets a later registerWithManager call register a fresh listener.
            membersListener = null;
        }
    }
}
