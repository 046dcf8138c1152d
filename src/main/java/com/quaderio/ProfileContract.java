/*
 * Declares a get and set pair for the profile context, the User, and a profile fetch taking a
 * response consumer and an error task.
 */
package com.quaderio;

import com.quaderio.api.MonsterProfileAPI;
import com.quaderio.ui.profile.badge.UserProfileManager;
import com.quaderio.user.User;

public interface ProfileContract {
    UserProfileManager.ProfileContext getProfileContext();

    void fetchProfile(Task.Consumer1<MonsterProfileAPI.PublicProfileResponse> onResponse, Task onError);

    void setProfileContext(UserProfileManager.ProfileContext profileContext);

    User getUser();
}
