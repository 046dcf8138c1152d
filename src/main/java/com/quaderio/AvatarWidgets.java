package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.api.v2.objects.UserObject;

/**
 * Builds the head avatar of a server user, sized square.
 */
public class AvatarWidgets {
    public static Actor create(final UserObject user, final int size) {
        // A user whose profile is not loaded yet has no avatar; an empty table holds the place.
        if (user.avatar == null) {
            return new Table();
        }
        final AvatarImage.Options options = new AvatarImage.Options(true, size, size);
        options.prefWidth = size;
        options.prefHeight = size;
        return new AvatarImage(InventoryFactory.fromAvatar(user.avatar), options);
    }
}
