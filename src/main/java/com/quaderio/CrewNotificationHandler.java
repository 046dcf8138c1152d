package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.api.ServerCrewMessage;
import com.quaderio.gen.Strings;
import com.quaderio.user.User;
import com.quaderio.util.Json;

public class CrewNotificationHandler implements UserRegistry.UserListener<CrewUser>, Disposable {
    private static final Json json = new Json();

    public static class CountsChanged extends Event {
        public final UnreadCounts counts;

        public CountsChanged(UnreadCounts counts) {
            this.counts = counts;
        }
    }

    public static class InvitationReceived extends Event {
    }

    public static class MessageReceived extends Event {
    }

    public static class ChatVisibilityChanged extends Event {
        public boolean visible;

        public ChatVisibilityChanged(boolean visible) {
            this.visible = visible;
        }
    }

    public static class NewMessage extends Event {
        public UnreadCounts counts;
    }

    public static class BossActivated extends Event {
        public final ServerCrew crew;
        public final ObjectMap<String, Object> map;

        private BossActivated(ServerCrew crew, ObjectMap<String, Object> map) {
            this.crew = crew;
            this.map = map;
        }
    }

    public static class RequestAccepted extends Event {
        public final ServerCrew crew;

        private RequestAccepted(ServerCrew crew) {
            this.crew = crew;
        }
    }

    public static class UnreadCounts {
        public int requests;
        public int messages;

        public void add(UnreadCounts counts) {
            this.requests += counts.requests;
            this.messages += counts.messages;
        }

        public int total() {
            return requests + messages;
        }
    }

    private final UnreadCounts counts = new UnreadCounts();
    private UserRegistry<CrewUser> userList;

    /**
     * This will be true if the chat window is visible. We look at it to know whether to show notifications or not
     */
    private boolean chatOpen = false;

    public CrewNotificationHandler() {
        registerListeners();
    }

    @Override
    public void dispose() {
        App.getEventBus().unsubscribe(this);
    }

    /**
     * Makes a copy of the current counts
     */
    public UnreadCounts snapshotCounts() {
        UnreadCounts copy = new UnreadCounts();
        copy.add(counts);
        return copy;
    }

    @Override
    public void onUserAdded(UserRegistry<CrewUser> registry, User user) {
        refreshCounts(registry);
    }

    @Override
    public void onUserUpdated(UserRegistry<CrewUser> registry, User user) {
        refreshCounts(registry);
    }

    @Override
    public void onUserRemoved(UserRegistry<CrewUser> registry, User user) {
        refreshCounts(registry);
    }

    @Override
    public void onCleared(UserRegistry<CrewUser> registry) {
        refreshCounts(registry);
    }

    private void onCountsChanged(NewMessage event) {
        this.counts.add(event.counts);
        App.getEventBus().post(new CountsChanged(counts));
    }

    private void clearRequestCount() {
        counts.messages = 0;
        App.getEventBus().post(new CountsChanged(counts));
    }

    private void clearInvitationCount() {
        counts.requests = 0;
        App.getEventBus().post(new CountsChanged(counts));
    }

    private void handleBoss(final ObjectMap<String, Object> event) {
        final ObjectMap<String, Object> crewMap = event.getMap("crew");
        final ServerCrew serverCrew = json.fromObject(ServerCrew.class, crewMap);
        final ObjectMap<String, Object> bossMap = event.getMap("boss");
        App.getEventBus().post(new BossActivated(serverCrew, bossMap));
    }

    private boolean handleInvitation(ObjectMap<String, Object> event) {
        event.remove("class");
        final CrewInvitation invitation = json.fromObject(CrewInvitation.class, event);
        if (!App.getManager(Events.class).isLocked("troop")) {
            final String crewName = Strings.s(invitation.crew.name);
            new CrewDetailToast(invitation.crew, crewName).show();
        }
        return App.getManager(CrewStore.class).addInvitation(invitation);
    }

    private void handleMessage(ObjectMap<String, Object> event) {
        if (event.containsKey("raid")) {
            App.getManager(RaidLogController.class).refresh();
        }
        final ServerCrewMessage message = json.fromObject(ServerCrewMessage.class, event.get("message"));
        final Crew crew = App.getManager(CrewStore.class).getCrew();
        if (event.containsKey("group")) {
            message.group = true;
            App.getEventBus().post(new CrewStore.MessageSent(message));
        } else if (crew != null) {

            final StatStoreHolder statStores = crew.get(StatStoreHolder.class);

            CrewUtils.addChatMessageTo(statStores, message, CrewUtils.isMemberOnline(crew, message.senderId));

            App.getEventBus().post(new CrewStore.MessageSent(message));

            if (!chatOpen && message.serverMessage) {
                new CrewToast(message.message).show();
            }
        }
    }

    private void handleRequestAccepted(final ObjectMap<String, Object> event) {
        final ObjectMap<String, Object> crewMap = event.getMap("crew");
        final ServerCrew serverCrew = json.fromObject(ServerCrew.class, crewMap);
        App.getEventBus().post(new RequestAccepted(serverCrew));
    }

    private void onCrewChanged(CrewStore.CrewSelected event) {
        if (event.crew != null && userList == null) {
            this.userList = event.crew.getRequests();
            this.counts.requests = userList.size();
            userList.addListener(this);
        } else {
            if (userList != null) {
                userList.removeListener(this);
                userList = null;
            }
            counts.requests = 0;
        }
        App.getEventBus().post(new CountsChanged(counts));
    }

    private void onConnected(TypedScreenData event) {
        if (event.className.equals("connectedMessage")) {
            App.getEventBus().post(new CountsChanged(counts));
        }
    }

    private void onNotification(NotificationHandler.NotificationEvent event) {
        UnreadCounts newMessages = new UnreadCounts();
        if (event.type.equals("crewsNewMessage")) {
            handleMessage(event.data);
            if (!event.data.containsKey("group")) {
                newMessages.messages++;
            }
        } else if (event.type.equals("crewsNewInvitation")) {
            handleInvitation(event.data);
        } else if (event.type.equals("crewsBossActivated")) {
            handleBoss(event.data);
            newMessages.messages++;
        } else if (event.type.equals("crewsRequestAccepted")) {
            handleRequestAccepted(event.data);
            newMessages.messages++;
        } else if (event.type.equals("crewsNewMember")) {
            handleMemberJoined(event.data);
        }
        if (newMessages.total() > 0) {
            counts.add(newMessages);
            App.getEventBus().post(new CountsChanged(counts));
        }
    }

    private void registerListeners() {
        App.getEventBus().subscribe(this, TypedScreenData.class, event -> onConnected(event));
        App.getEventBus().subscribe(this, NotificationHandler.NotificationEvent.class, event -> onNotification(event));
        App.getEventBus().subscribe(this, InvitationReceived.class, event -> clearInvitationCount());
        App.getEventBus().subscribe(this, MessageReceived.class, event -> clearRequestCount());
        App.getEventBus().subscribe(this, NewMessage.class, event -> onCountsChanged(event));
        App.getEventBus().subscribe(this, ChatVisibilityChanged.class, event -> onChatVisibility(event));
        App.getEventBus().subscribe(this, CrewStore.CrewSelected.class, event -> onCrewChanged(event));
    }

    private void onChatVisibility(ChatVisibilityChanged event) {
        chatOpen = event.visible;
    }

    private void refreshCounts(UserRegistry<CrewUser> registry) {
        counts.requests = registry.size();
        App.getEventBus().post(new CountsChanged(counts));
    }

    private void handleMemberJoined(final ObjectMap<String, Object> event) {
    }
}
