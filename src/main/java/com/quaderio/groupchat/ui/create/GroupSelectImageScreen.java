/*
 * Lets the player pick a group image: the "done" key copies the layout's selection into the
 * entry's group and closes the screen. The "back" and "close" keys just close it.
 */
package com.quaderio.groupchat.ui.create;

import com.quaderio.ChatGroupEntry;
import com.quaderio.GroupImage;
import com.quaderio.GroupSelectImageLayout;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/** Screen that gives the player options to set the group chat image or choose it from selection. */
public class GroupSelectImageScreen extends LayoutScreen<GroupSelectImageLayout> {
    private final ChatGroupEntry group;

    public GroupSelectImageScreen(ChatGroupEntry group, String name, GroupImage image) {
        super(new GroupSelectImageLayout(group, name, image));
        this.group = group;
    }

    public void onShow() {

    }

    @ScreenAnnotations.RequiredKeys(keys = "back")
    private void onDone() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void createUtilityBar() {
        close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "done")
    private void applySelectedImage() {
        // Writes straight into the shared ChatGroup, so the calling screen sees the new image
        // without any return value.
        group.group.setImage(layout.imageSelect.getSelectedImage());
        close();
    }
}
