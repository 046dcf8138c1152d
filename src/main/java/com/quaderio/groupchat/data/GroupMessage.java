/*
 * Serializable record of one group-chat post: sender id and login, text, timestamp, whether the
 * sender was an admin, and an old flag, exposed through read-only getters.
 */
package com.quaderio.groupchat.data;

import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** A single message posted in a chat group. */
public class GroupMessage implements Serializable {
    private String userId;
    private String login, content;
    private TimeUtils.Timestamp timestamp;
    private boolean admin;
    /**
     * GroupChatScreen.accept ignores messages with this flag set.
     */
    private boolean old;

    public String getContent() {
        return content;
    }

    public String getLogin() {
        return login;
    }

    public TimeUtils.Timestamp getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isOld() {
        return old;
    }
}
