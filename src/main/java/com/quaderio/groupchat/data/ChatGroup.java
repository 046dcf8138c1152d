/*
 * Holds a chat group's identity, image, counters, message list, member registry and last-message
 * summary as a serializable data object. Only the name and image have setters; all other fields
 * are read through getters. Members and messages are handed out as fresh Array copies. The
 * pending-request count is worked out from member flags when members are loaded, and comes from a
 * stored counter otherwise.
 */
package com.quaderio.groupchat.data;

import com.badlogic.gdx.utils.Array;
import com.quaderio.CollectionUtils;
import com.quaderio.GroupImage;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.Predicate;
import com.quaderio.UserRegistry;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** Data object representing a chat group. */
public class ChatGroup implements Serializable {
    private String id, name;
    private GroupImage image;
    private int memberCount, memberLimit, requestsCount, unread;
    /**
     * Final, so the message list is never replaced, only read through getMessages.
     */
    private final Array<GroupMessage> messages = new Array<>();
    private final UserRegistry<GroupChatUser> users = new UserRegistry<>();
    private String lastMessage;
    private TimeUtils.Timestamp lastMessageTime;
    private boolean requested, admin;

    public int getRequestCount() {
        // This local copy hides the users field of the same name.
        Array<GroupChatUser> users = getUsers();
        // If at least one member is loaded, counts members whose isRequested() is true; with no
        // members it returns the stored requestsCount. Example: three members with one requested
        // gives 1, even if requestsCount is 5.
        return users.size > 0 ? CollectionUtils.count((Iterable<GroupChatUser>) users, (Predicate<GroupChatUser>) user -> user.isRequested()) : getRequestsCount();
    }

    public String getId() {
        return id;
    }

    public GroupImage getImage() {
        return image;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public TimeUtils.Timestamp getLastMessageTime() {
        return lastMessageTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public Array<GroupMessage> getMessages() {
        // Returns a new Array built from messages, so adding or removing elements in the result
        // leaves this group's list unchanged.
        return new Array<>(messages);
    }

    public String getName() {
        return name;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    public int getUnread() {
        return unread;
    }

    public Array<GroupChatUser> getUsers() {
        // Copies the registry's members into a new Array, so callers cannot change the registry
        // through the result.
        return new Array<>(users.getAll());
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setImage(GroupImage image) {
        this.image = image;
    }

    public void setImageUrl(String url) {
        // Replaces any current image with a new GroupImage wrapping the URL.
        this.image = new GroupImage(url);
    }

    public void setName(String name) {
        this.name = name;
    }
}
