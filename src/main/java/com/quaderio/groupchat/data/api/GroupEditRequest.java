/*
 * Builds group_chat_edit for one group, with the new name and icon nested in a Serializable
 * ServerGroupEdit held in the group field rather than set as top-level fields.
 */
package com.quaderio.groupchat.data.api;

import java.io.Serializable;

public class GroupEditRequest extends GroupBaseMemberRequest {
    public final ServerGroupEdit group;

    public GroupEditRequest(String group_id, String name, String icon) {
        super("edit", group_id);
        this.group = new ServerGroupEdit(name, icon);
    }

    public static class ServerGroupEdit implements Serializable {
        public final String icon;

        public final String name;

        public ServerGroupEdit(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }
    }
}
