package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.groupchat.data.ChatGroup;

/**
 * The player's side of group chat: the groups the player is in, how many the player may have, and the images that
 * a new group may take.
 */
public interface GroupChatOwner {
    Array<ChatGroup> getGroups();

    int getMaxGroups();

    ImageChoices getImages();

    /** The image URLs offered for a group */
    interface ImageChoices {
        /** The URL that a group gets when none is chosen */
        String getDefault();

        /** Every URL a group may take */
        Array<String> getAll();
    }
}
