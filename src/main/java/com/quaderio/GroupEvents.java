package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.groupchat.GroupChatUser;
import com.quaderio.groupchat.data.ChatGroup;
import com.quaderio.groupchat.data.GroupMessage;
import com.quaderio.groupchat.data.api.GroupAcceptRequest;
import com.quaderio.groupchat.data.api.GroupCreateRequest;
import com.quaderio.groupchat.data.api.GroupEditRequest;
import com.quaderio.groupchat.data.api.GroupJoinRequest;
import com.quaderio.groupchat.data.api.GroupLeaveRequest;
import com.quaderio.groupchat.data.api.GroupMembersRequest;
import com.quaderio.groupchat.data.api.GroupNameCheckRequest;
import com.quaderio.groupchat.data.api.GroupRejectRequest;
import com.quaderio.groupchat.data.api.GroupSendMessageRequest;
import com.quaderio.groupchat.data.api.GroupShowRequest;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Sends the group chat requests and tells the screens of the outcome through the events below. A group that the
 * server returns is read into the local {@link ChatGroup}, from the response's "group" entry, so that screens
 * holding the group see the change.
 */
public class GroupEvents {
    /** Base of the events about one group */
    public static class GroupEvent extends Event {
        public final ChatGroup group;

        public GroupEvent(ChatGroup group) {
            this.group = group;
        }
    }

    /** The group's data was read again */
    public static class GroupRefreshEvent extends GroupEvent {
        public GroupRefreshEvent(ChatGroup group) {
            super(group);
        }
    }

    /** The group changed on the server so that screens showing it rebuild or close */
    public static class GroupRemovedEvent extends GroupEvent {
        public GroupRemovedEvent(ChatGroup group) {
            super(group);
        }
    }

    /** The player left the group */
    public static class GroupLeftEvent extends GroupEvent {
        public GroupLeftEvent(ChatGroup group) {
            super(group);
        }
    }

    /** The group's message history was read */
    public static class HistoryLoadedEvent extends GroupEvent {
        public HistoryLoadedEvent(ChatGroup group) {
            super(group);
        }
    }

    public static class MembersUpdatedEvent extends GroupEvent {
        public final Array<GroupChatUser> members;

        public MembersUpdatedEvent(ChatGroup group, Array<GroupChatUser> members) {
            super(group);
            this.members = members;
        }
    }

    public static class MessageReceivedEvent extends GroupEvent {
        public final GroupMessage message;

        public MessageReceivedEvent(ChatGroup group, GroupMessage message) {
            super(group);
            this.message = message;
        }
    }

    /** A new group was made; the group is null when the reply held none */
    public static class GroupCreatedEvent extends GroupEvent {
        public GroupCreatedEvent(ChatGroup group) {
            super(group);
        }
    }

    public static class GroupCreateFailedEvent extends Event {
    }

    /** The name was refused, with the reason */
    public static class ValidityChangedEvent extends Event {
        public final String name;
        public final String message;

        public ValidityChangedEvent(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }

    /** The name may be used */
    public static class ValidityResetEvent extends Event {
        public final String name;

        public ValidityResetEvent(String name) {
            this.name = name;
        }
    }

    private final GdxJson json = new GdxJson();

    /** Asks whether a group may take the name */
    public void checkName(final String name) {
        send(new GroupNameCheckRequest(name), response -> post(new ValidityResetEvent(name)), error -> post(new ValidityChangedEvent(name, error)));
    }

    public void createGroup(String name, String imageUrl) {
        send(new GroupCreateRequest(name, imageUrl), response -> {
            ChatGroup group = null;
            if (response.map.a("group")) {
                group = new ChatGroup();
                json.readFields(group, response.map.g("group"));
            }
            post(new GroupCreatedEvent(group));
        }, error -> post(new GroupCreateFailedEvent()));
    }

    /** Saves the group's name; the request carries the name and the group's image */
    public void saveGroup(final ChatGroup group, String name, String description) {
        final String icon = group.getImage() != null ? group.getImage().getUrl() : null;
        send(new GroupEditRequest(group.getId(), name, icon), response -> {
            group.setName(name);
            post(new GroupDoneEvent());
            post(new GroupRemovedEvent(group));
        }, error -> post(new GroupDoneEvent()));
    }

    public void leaveGroup(final ChatGroup group) {
        send(new GroupLeaveRequest(group.getId()), response -> {
            post(new GroupLeaveSuccessEvent());
            post(new GroupLeftEvent(group));
        }, error -> post(new GroupLeaveFailureEvent()));
    }

    /** Reads the group with its messages */
    public void loadMessages(final ChatGroup group) {
        send(new GroupShowRequest(group.getId()), response -> {
            readGroup(group, response);
            post(new HistoryLoadedEvent(group));
        }, error -> post(new HistoryLoadedEvent(group)));
    }

    /** Reads the group when its chat opens */
    public void openGroup(final ChatGroup group) {
        send(new GroupShowRequest(group.getId()), response -> {
            readGroup(group, response);
            post(new GroupRefreshEvent(group));
        }, null);
    }

    /** Reads the group once its messages were seen, which clears its unread count on the server */
    public void markRead(final ChatGroup group) {
        openGroup(group);
    }

    public void sendMessage(final ChatGroup group, String text) {
        send(new GroupSendMessageRequest(group.getId(), text), response -> {
            if (response.map.a("message")) {
                final GroupMessage message = new GroupMessage();
                json.readFields(message, response.map.g("message"));
                post(new MessageReceivedEvent(group, message));
            }
        }, null);
    }

    /** Reads the group's members */
    public void subscribe(final ChatGroup group) {
        send(new GroupMembersRequest(group.getId()), response -> {
            readGroup(group, response);
            post(new MembersUpdatedEvent(group, group.getUsers()));
            post(new GroupRefreshEvent(group));
        }, null);
    }

    /** Accepts the user into the group */
    public void addMember(final ChatGroup group, GroupChatUser user) {
        send(new GroupAcceptRequest(group.getId(), user.userId), response -> {
            readGroup(group, response);
            post(new GroupMemberAddedEvent());
        }, error -> post(new GroupUserUpdatedEvent()));
    }

    /** Turns the user away from the group */
    public void removeMember(final ChatGroup group, GroupChatUser user) {
        send(new GroupRejectRequest(group.getId(), user.userId), response -> {
            readGroup(group, response);
            post(new GroupMemberRemovedEvent());
        }, error -> post(new GroupUserUpdatedEvent()));
    }

    /** Asks to join the group; a request that fails is no longer pending */
    public void requestJoin(final ChatGroup group) {
        send(new GroupJoinRequest(group.getId()), response -> {
            readGroup(group, response);
            post(new GroupRefreshEvent(group));
        }, error -> post(new GroupChatEvents.RequestRemoved(group)));
    }

    private void readGroup(ChatGroup group, APIResponse response) {
        if (response.map.a("group")) {
            final ObjectMap<String, Object> data = response.map.g("group");
            json.readFields(group, data);
        }
    }

    private static void post(Event event) {
        App.getEventBus().post(event);
    }

    private static <T extends APIRequest<APIResponse>> void send(T request, Action.Consumer1<APIResponse> onSuccess, Action.Consumer1<String> onFailure) {
        App.getApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<T, APIResponse>() {
            @Override
            public void onResponse(T req, APIResponse response) {
                onSuccess.accept(response);
            }

            @Override
            public void onFailure(T req, String errorMessage, int code) {
                Action.Functions.accept(onFailure, errorMessage);
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
