/*
 * Profile source for one user. fetchProfile builds a response from data held in the app and always
 * passes it to the callback. For the LOCAL context it adds the Facebook id, level, VIP, arena and
 * event ranks, crew and place, all read from app managers. For any other context it first hands
 * the same callback and onFinished to a server fetch and then still delivers the partial local
 * copy.
 */
package com.quaderio.ui.profile.badge;

import com.quaderio.App;
import com.quaderio.CrewUtils;
import com.quaderio.MonsterInventoryManager;
import com.quaderio.ProfileContract;
import com.quaderio.Task;
import com.quaderio.api.MonsterProfileAPI;
import com.quaderio.app.AppUtils;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.settings.PlaceManager;
import com.quaderio.user.User;

public class UserProfileManager implements ProfileContract {
	private final User user;
    /**
     * Can be changed through setProfileContext, and fetchProfile reads it at call time to choose
     * between local and remote data.
     */
    private ProfileContext context;

    public UserProfileManager(User user, ProfileContext context) {
        this.user = user;
        this.context = context;
    }

    @Override
	public ProfileContext getProfileContext() {
		return context;
	}

    @Override
	public void setProfileContext(ProfileContext context) {
		this.context = context;
	}

    @Override
	public User getUser() {
		return user;
	}

    @Override
	public void fetchProfile(final Task.Consumer1<MonsterProfileAPI.PublicProfileResponse> callback, final Task onFinished) {
        final MonsterProfileAPI.PublicProfileResponse cached = new MonsterProfileAPI.PublicProfileResponse();
        cached.login = user.getLogin();
        cached.userId = user.userId;
        cached.inventory = user.getInventory();

        if (context == ProfileContext.LOCAL) {
            if (AppUtils.hasSessionToken() && App.getCredentials().getFacebookCredentials() != null) {
                // The Facebook id is read only when a session exists and Facebook is connected.
                cached.facebookId = App.getCredentials().getFacebookCredentials().userId;
            }
            cached.stats = new MonsterProfileAPI.ProfileStats() {{
                level = App.get(MonsterInventoryManager.class).getProfileCache().getLevel();
                vip = App.get(MonsterInventoryManager.class).getProfileCache().getVip();
                // arenaRank and eventRank keep their defaults when getProfileStats returns null.
                MonsterProfileAPI.ProfileStats profileStats = App.get(MonsterInventoryManager.class).getProfileStats();
                if (profileStats != null) {
                    arenaRank = profileStats.arenaRank;
                    eventRank = profileStats.eventRank;
                }
            }};
            if (CrewUtils.isInCrew()) {
                cached.crew = new ServerCrew() {{
                    final Crew crew = CrewUtils.currentCrew();
                    membersAt = crew.getMemberCount();
                    membersCap = crew.getMembersCap();
                    // The array is sized to the member count; for example, 12 members give a
                    // 12-slot array that toArray fills.
                    members = crew.getMembers().toArray(new CrewUser[membersAt]);
                    flag = crew.getFlag();
                    name = crew.getName();
                    rank = crew.getRank();
                    id = crew.id;
                }};
            }
            cached.place = App.get(PlaceManager.class).getPlace();
        } else {
            MonsterProfileAPI.fetchPublicProfile(user.userId, null, callback, onFinished);
        }

        // Runs in both branches, so outside LOCAL the callback receives only the login, user id
        // and inventory from this call.
        callback.accept(cached);
    }

    public enum ProfileContext {LOCAL, REMOTE, CREW, FRIEND_REQUEST}
}
