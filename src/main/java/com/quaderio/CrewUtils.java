/*
 * Static helpers that turn server crew data into the app's Crew objects and answer questions about
 * the local user's crew. Raw maps go through deserializeCrew into a ServerCrew. crewFromServer
 * then fetches the cached Crew for its id, and updateCrew copies each present field onto it,
 * appending chat messages into the crew's StatStoreHolder. Most queries read the current crew from
 * the CrewStore manager on each call, so they reflect whatever the store holds at that moment;
 * currentCrewId and currentPositions throw when there is none. Error dialogs are also built here
 * with ConfirmationScreen.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewChatSource;
import com.quaderio.crews.CrewHelpData;
import com.quaderio.crews.CrewInvitation;
import com.quaderio.crews.CrewLevel;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewRaids;
import com.quaderio.crews.CrewShop;
import com.quaderio.crews.CrewUser;
import com.quaderio.crews.CrewWar;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.crews.api.ServerCrewMessage;
import com.quaderio.crews.flag.Flag;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.crews.CrewOtherScreen;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.ui.crews.missions.CrewMissionData;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.user.User;
import com.quaderio.user.UserSortType;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;

public class CrewUtils {

    /**
     * Event naming a server crew and a tab to open; the no-argument form leaves both null.
     */
    public static class CrewTabRequest extends Event {
        public final ServerCrew serverCrew;
        public final TabbedCrewLayout.CrewTabType tab;

        public CrewTabRequest() {
            this(null, null);
        }

        public CrewTabRequest(ServerCrew serverCrew, TabbedCrewLayout.CrewTabType tab) {
            this.serverCrew = serverCrew;
            this.tab = tab;
        }
    }

    public static void addChatMessage(StatStore store, ServerCrewMessage message, boolean onlineMember) {
        // A null store or message is rejected up front with an explicit exception instead of
        // failing partway through.
        if (store == null || message == null) {
            throw new NullPointerException("Must not be null");
        }
        // The message becomes a log entry made of its id, text and creation time, and its sender
        // fields plus the online flag become the entry's source.
        ChatLogMessage chatMessage = new ChatLogMessage(message.id, message.message, message.createdAt);
        CrewChatSource source = new CrewChatSource(message.senderId, message.senderLogin, message.senderInventory, message.type, onlineMember, message.imageUrl);
        store.addEntry(chatMessage, source);
    }

    public static void addChatMessageTo(StatStoreHolder chatStores, ServerCrewMessage message, boolean onlineMember) {
        if (chatStores == null) {
            throw new NullPointerException("Must not be null");
        }
        // Only the holder is checked here; a null message is caught by addChatMessage.
        addChatMessage(chatStores.store, message, onlineMember);
    }

    public static Crew crewFromMap(final ObjectMap<String, Object> map) {
        return crewFromServer(deserializeCrew(map));
    }

    public static Crew crewFromServer(final ServerCrew serverCrew) {
        if (serverCrew == null) {
            throw new NullPointerException("ServerCrew must not be null");
        }
        // Looks up or creates the Crew for this id in CrewCache and then overwrites it with the
        // server fields, so callers get that cached instance back.
        final Crew crew = CrewCache.getOrCreate(serverCrew.id);
        updateCrew(crew, serverCrew);
        return crew;
    }

    public static StatStoreHolder addChatMessages(StatStoreHolder statStore, Array<ServerCrewMessage> messages, Predicate<String> onlinePredicate) {
        // A null holder is replaced by a new one, so the return value must be kept; both callers
        // here put it back on the crew.
        if (statStore == null) {
            statStore = new StatStoreHolder();
        }
        // With null messages the holder comes back unchanged; otherwise the predicate is asked
        // once per message with the sender id, so it must not be null then.
        if (messages != null) {
            for (final ServerCrewMessage message : messages) {
                final boolean isOnline = onlinePredicate.test(message.senderId);
                CrewUtils.addChatMessageTo(statStore, message, isOnline);
            }
        }
        return statStore;
    }

    public static boolean isCrewMember(String crewId) {
        final Crew crew = App.getInstance().findManager(CrewStore.class).getCrew();

        // False when the user has no crew; crewId must not be null when a crew exists, since
        // equals is called on it.
        return crew != null && crewId.equals(crew.id);
    }

    public static String defaultCrewName() {
        // Passes 3 and 22, the same bounds isValidCrewName checks; showDefaultError uses this text
        // as its title.
        return Strings.b(3, 22);
    }

    public static String localizeName(String name) {
        return Strings.l(name);
    }

    public static Crew currentCrew() {
        return App.getInstance().findManager(CrewStore.class).getCrew();
    }

    public static String currentCrewId() {
        Crew currentCrew = App.getInstance().findManager(CrewStore.class).getCrew();
        if (currentCrew != null) {
            return currentCrew.id;
        } else {
            // Throws instead of returning null, so callers such as positionIdFor also fail when
            // there is no current crew.
            throw new RuntimeException("User is not in a Troop");
        }
    }

    public static Array<CrewPosition> currentPositions() {
        Crew currentcrew = App.getInstance().findManager(CrewStore.class).getCrew();
        if (currentcrew != null) {
            return currentcrew.getPositions();
        } else {
            throw new RuntimeException("User is not in a Troop");
        }
    }

    public static String positionIdFor(User user) {
        Array<CrewPosition> positions = currentPositions();
        // Returns the id of the first position held by the user and skips vacant positions whose
        // userId is null; the result is null when the user holds none.
        if (positions != null) {
            for (CrewPosition position : positions) {
                if (position.userId != null && position.userId.equals(user.userId)) {
                    return position.id;
                }
            }
        }

        return null;
    }

    public static Array<UserSortType> memberSortTypes(Crew crew) {
        Crew currentCrew = App.getInstance().findManager(CrewStore.class).getCrew();
        // The crew's own sort categories are used only when it is the current crew and the server
        // has set them; any other crew gets the fixed four types below, led by POSITION.
        if (currentCrew != null && currentCrew.equals(crew) && currentCrew.getSortCategories() != null) {
            return App.getInstance().findManager(CrewStore.class).getCrew().getSortCategories();
        } else {
            return new Array<UserSortType>() {{
                add(UserSortType.POSITION);
                add(UserSortType.POWER);
                add(UserSortType.LEVEL);
                add(UserSortType.LAST_ONLINE);
            }};
        }
    }

    public static boolean isInCrew() {
        return App.getInstance().findManager(CrewStore.class).getCrew() != null;
    }

    public static boolean hasInvitationFrom(String id) {
        Array<CrewInvitation> invitations = App.getInstance().findManager(CrewStore.class).getInvitations();
        if (invitations == null) {
            return false;
        }

        // True when any invitation's crew id equals the given id.
        return CollectionUtils.anyMatch(invitations, invitation -> ObjectUtils.areEqual(id, invitation.crew.id));
    }

    public static boolean isRequestPending(String id) {
        return App.getInstance().findManager(CrewStore.class).isFlagSet(id);
    }

    public static boolean hasPendingRequests() {
        return App.getInstance().findManager(CrewStore.class).isLocalUserAdmin();
    }

    /** Whether the crew's member of the id is an admin (false for no such member); callers use it as the admin flag. */
    public static boolean isMemberOnline(Crew crew, final String userId) {
        for (CrewUser crewUser : crew.getMembers().getAll()) {
            if (crewUser.userId.equals(userId)) {
                return crewUser.isAdmin();
            }
        }
        return false;
    }

    public static boolean isViewOnlyWar() {
        // False when there is no crew or it has no CrewWar entry; otherwise the war's viewOnly
        // flag is logged and returned.
        if (App.getInstance().findManager(CrewStore.class).getCrew() == null || App.getInstance().findManager(CrewStore.class).getCrew().get(CrewWar.class) == null) {
            Log.logVerboseObject("Crew object is null, forcing false");
            return false;
        }
        Log.logVerboseObject("view-only: " + App.getInstance().findManager(CrewStore.class).getCrew().get(CrewWar.class).viewOnly);
        return App.getInstance().findManager(CrewStore.class).getCrew().get(CrewWar.class).viewOnly;

    }

    /**
     * Five sorts in a fixed order, without POSITION, returned as a plain array.
     */
    public static UserSortType[] defaultSortTypes() {
        Array<UserSortType> sorters = new Array<UserSortType>();
        sorters.add(UserSortType.POWER);
        sorters.add(UserSortType.LEVEL);
        sorters.add(UserSortType.STONES);
        sorters.add(UserSortType.XP);
        sorters.add(UserSortType.LAST_ONLINE);
        return sorters.toArray(UserSortType.class);
    }

    public static void applyMessages(Crew crew, Array<GdxMap<String, Object>> gdxMaps) {
        // Camel-case mode maps each message map onto ServerCrewMessage fields.
        Json json = new Json(Json.JsonModifier.CAMEL_CASE);

        Array<ServerCrewMessage> serverCrewMessages = CollectionUtils.map(gdxMaps, (CollectionUtils.Mapper<GdxMap<String, Object>, ServerCrewMessage>) gdxMap -> json.fromObject(ServerCrewMessage.class, gdxMap));

        // The holder may be absent, in which case addChatMessages creates one; that is why the
        // result is put back on the crew.
        StatStoreHolder statStore = crew.get(StatStoreHolder.class);
        statStore = CrewUtils.addChatMessages(statStore, serverCrewMessages,
                onlineId -> {
                    // The boolean from isMemberOnline becomes each message's online flag.
                    return CrewUtils.isMemberOnline(crew, onlineId);
                });
        crew.put(StatStoreHolder.class, statStore);
    }

    public static ServerCrew deserializeCrew(final ObjectMap<String, Object> map) {
        final Json json = new Json(Json.JsonModifier.CAMEL_CASE);
        final ServerCrew serverCrew = json.fromObject(ServerCrew.class, map);
        // Logs the input map and the result at verbose level before returning.
        Log.logVerboseObject("Deserialized ServerCrew...");
        Log.logVerboseObject("map=" + map);
        Log.logVerboseObject("serverCrew=" + serverCrew);
        return serverCrew;
    }

    public static void showErrorMessage(String message) {
        final ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        // The message is passed through Strings.l before it becomes the title.
        builder.setTitle(localizeName(message));
        builder.setCloseText(Strings.rt);
        builder.setImage("ui/common/pennyError.png");
        builder.showCloseButton(true);
        builder.setYesButton(Strings.zk);
        builder.show();
    }

    public static void showDefaultError() {
        final ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        builder.setTitle(defaultCrewName());
        builder.setCloseText(Strings.rt);
        builder.setImage("ui/common/pennyError.png");
        builder.showCloseButton(true);
        builder.setYesButton(Strings.bFO);
        builder.show();
    }

    public static void showCrewScreen(final ServerCrew serverCrew) {
        // Resolves the cached crew for the server data and slides its screen in upward.
        WidgetUtils.slideScreen(new CrewOtherScreen(App.getInstance(), CrewUtils.crewFromServer(serverCrew)), Direction.UP);
    }

    public static void updateCrewFromMap(final Crew crew, final ObjectMap<String, Object> map) {
        updateCrew(crew, deserializeCrew(map));
    }

    /**
     * Applies a partial update: each nullable server field replaces the crew's value only when
     * present, so an omitted field keeps the old one. Chat messages are appended on every call,
     * and rank, open, member cap, member count and the requested flag are set without any check.
     */
    public static void updateCrew(final Crew crew, final ServerCrew serverCrew) {
        if (serverCrew.name != null) {
            crew.setName(serverCrew.name);
        }
        if (serverCrew.description != null) {
            crew.setDescription(serverCrew.description);
        }
        // The flag always replaces the Flag entry, but setFlag runs only while the crew has no
        // flag yet, so a later flag changes the entry and leaves getFlag as it was.
        if (serverCrew.flag != null) {
            crew.put(Flag.class, serverCrew.flag);
            if (crew.getFlag() == null) {
                crew.setFlag(serverCrew.flag);
            }
        }
        if (serverCrew.raids != null) {
            crew.put(CrewRaids.class, serverCrew.raids);
        }
        if (serverCrew.members != null) {
            crew.getMembers().setUsers(serverCrew.members);
        }
        if (serverCrew.invitations != null) {
            crew.getInvitations().setUsers(serverCrew.invitations);
        }
        if (serverCrew.requests != null) {
            crew.getRequests().setUsers(serverCrew.requests);
        }
        crew.put(StatStoreHolder.class, CrewUtils.addChatMessages(crew.get(StatStoreHolder.class), serverCrew.messages, id -> CrewUtils.isMemberOnline(crew, id)));
        if (serverCrew.war != null) {
            crew.put(CrewWar.class, serverCrew.war);
        }
        // A plain Json without camel case converts the shop, help and level data into their types.
        final Json json = new Json();
        if (serverCrew.shop != null) {
            crew.put(CrewShop.class, json.convert(CrewShop.class, serverCrew.shop));
        }
        if (serverCrew.help != null) {
            crew.put(CrewHelpData.class, json.convert(CrewHelpData.class, serverCrew.help));
        }
        if (serverCrew.level != null) {
            crew.put(CrewLevel.class, json.convert(CrewLevel.class, serverCrew.level));
        }
        if (serverCrew.positions != null) {
            crew.setPositions(serverCrew.positions);
        }
        if (serverCrew.ongoingMissions != null) {
            crew.setOngoingMissions(CrewMissionData.parseMissions(serverCrew.ongoingMissions));
        }
        if (serverCrew.finishedMissions != null) {
            crew.setFinishedMissions(CrewMissionData.parseMissions(serverCrew.finishedMissions));
        }
        crew.setRank(serverCrew.rank);
        crew.setOpen(serverCrew.open);
        crew.setMembersCap(serverCrew.membersCap);
        crew.setMembersAt(serverCrew.membersAt);
        crew.setInviteRequested(serverCrew.requested);
        if (serverCrew.memberCategories != null) {
            Array<UserSortType> sortTypes = new Array<>();
            // Each category name maps to a sort type by display name, in server order; the default
            // category is mapped the same way.
            for (String category : serverCrew.memberCategories) {
                sortTypes.add(UserSortType.fromDisplayName(category));
            }
            crew.setSortCategories(sortTypes);
        }
        if (serverCrew.memberCategoriesDefault != null) {
            crew.setDefaultCategory(UserSortType.fromDisplayName(serverCrew.memberCategoriesDefault));
        }
    }

    public static boolean isValidCrewName(final String name) {
        // Bounds are inclusive: names of 3 or 22 characters pass, while "Ab" with 2 fails; a null
        // name throws.
        return name.length() >= 3 && name.length() <= 22;
    }
}
