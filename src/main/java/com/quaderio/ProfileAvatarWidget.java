package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.api.v2.objects.UserObject;

/**
 * The profile photo on the profile header: the user's photo when there is one, otherwise the
 * head of their avatar. A tap runs photoAction when one is given.
 */
public class ProfileAvatarWidget extends LayoutTable {
    private static final int PHOTO_SIZE = 163;

    /** extraButtons is false at the only caller; no extra buttons are known in this version. */
    public ProfileAvatarWidget(App context, UserObject user, boolean extraButtons, Task photoAction) {
        e(ProfileWidgets.createPhoto(user.profile.getImage(), InventoryFactory.fromAvatar(user.avatar), user.type, PHOTO_SIZE)).v();
        if (photoAction != null) {
            a((Actor.a) () -> Task.Functions.run(photoAction));
        }
    }
}
