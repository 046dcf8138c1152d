/*
 * Shows a user's avatar and name; a user passed without a name is replaced from the profile cache
 * or, when not cached, fetched through FollowService and redrawn once it loads.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;

public class UserInfoView extends Table {
    private final App services;
    private UserObject user;

    public UserInfoView(final App services, final UserObject user) {
        this.services = services;
        this.user = Preconditions.check(user);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Without a cache hit, content is still built now from the nameless user and rebuilt by
        // onUserLoaded after the fetch.
        if (user.name == null) {
            if (services.findManager(UserProfileCache.class).getUserObject(user.id) == null) {
                FollowService.getUser(services, user.id, LeaderboardCallbacks.userCallback(this, (UserObject result) -> onUserLoaded(result)), null);
            } else {
                this.user = services.findManager(UserProfileCache.class).getUserObject(user.id);
            }
        }
        buildContent();
    }

    private void onUserLoaded(final UserObject user) {
        this.user = Preconditions.check(user);
        buildContent();
    }

    private void buildContent() {
        // Clearing first lets a rebuild replace the row instead of adding a second one.
        clearChildren();
        add(new Table() {
            {
                add(AvatarWidgets.create(user, 56));
                add(new Label(user.name, Style.createBoldLabelStyle(34, Style.WHITE))).padTop(16);
            }
        }).fill().right().pad(32).bottom();
    }
}
