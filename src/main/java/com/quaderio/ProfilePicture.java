package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.assets.AssetBundle;

/**
 * The player's own avatar picture, as shown beside a chat's latest senders.
 */
public class ProfilePicture extends LayoutTable {
    /** Size of the avatar, the same as the senders' avatars in the chat bubble. */
    private static final int SIZE = 38;

    public ProfilePicture(App app, ChatChannel channel) {
        final UserObject user = app.findManager(UserProfileCache.class).getUserObject();
        if (user != null) {
            e(AvatarFactory.createAvatar(user, SIZE, app));
        }
    }

    /**
     * Queues the textures of the avatar.
     */
    public static void loadAssets(AssetBundle bundle) {
        AvatarFactory.queueAssets(bundle);
    }
}
