// Stands in for the game server's crews: the crews that players create, join and leave, with their members and chat,
// kept in memory and shared by all players.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The crew calls; a player's crew id is kept under {@code data("crews").get("crew_id")}. */
final class CrewCalls {
    private static final int HELPS_FOR_REWARD = 5;
    /** A member asks for help at most once in this time. */
    private static final long HELP_WAIT_MILLIS = 3600_000;
    private static final String MISSION = "stones";
    /** What a crew costs its maker, in stones (the game reads it as init's {@code config.crew_cost}). */
    private static final int COST = 100;
    /** The crews' art, such as a mission's image: one orange square for every image. */
    private static final byte[] ART = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP40CMCRwzEcQCYEhkBgGPViQAAAABJRU5ErkJggg==");
    private final GameServer server;
    private final Map<String, Map<String, Object>> crews = new LinkedHashMap<>();

    private CrewCalls(GameServer server) {
        this.server = server;
    }

    static void install(GameServer server) {
        final CrewCalls crews = new CrewCalls(server);
        server.rpc("crews_index", call -> reply("crews", crews.all(call.playerOrNull())));
        server.rpc("crews_show", call -> reply("crew", crews.render(crews.find(call.string("crew_id")), call.playerOrNull())));
        server.rpc("crews_search", call -> {
            for (Map<String, Object> crew : crews.crews.values()) {
                if (String.valueOf(crew.get("name")).equalsIgnoreCase(call.string("name"))) {
                    return reply("crew", crews.render(crew, call.playerOrNull()));
                }
            }
            return null;
        });
        server.rpc("crews_create", crews::create);
        server.rpc("crews_join", crews::join);
        server.rpc("crews_quit", call -> {
            final Map<String, Object> crew = crews.find(call.string("crew_id"));
            members(crew).remove(call.player().userId);
            log(crew, call.player(), "left the crew");
            requests(crew).removeIf(request -> request.get("userId").equals(call.player().userId));
            call.player().data("crews").remove("crew_id");
            if (members(crew).isEmpty()) {
                crews.crews.remove(crew.get("id"));
            }
            return null;
        });
        server.rpc("crews_conversation_send", crews::send);
        server.rpc("crews_donate_stones", crews::donate);
        server.rpc("crews_request_help", crews::requestHelp);
        server.rpc("crews_mission_rewards", crews::claimMission);
        server.rest("GET", "crews/{file}", call -> new GameServer.Reply(200, "image/png", ART));
        server.rpc("crews_help_user", crews::helpUsers);
        server.rpc("crews_claim_help_reward", crews::claimHelp);
        server.rpc("collect_crew_helper_reward", call -> {
            final Map<String, Object> helps = call.player().data("crews");
            if ((Integer) helps.getOrDefault("helped", 0) < HELPS_FOR_REWARD) {
                throw new GameServer.Refused(76, "not enough help given yet");
            }
            helps.put("helped", 0);
            call.player().add("gold", 10);
            return reply("crew", crews.render(crews.memberCrew(call.player()), call.player()));
        });
        // The crew's log: who made, joined and left it, newest first; there are no raids or congratulations here.
        server.rpc("monster_raids_log2", call -> {
            final Map<String, Object> reply = reply("logs", crews.find(call.string("crew_id")).get("log"));
            reply.put("categories", List.of());
            return reply;
        });
        server.also("init", (call, reply) -> {
            @SuppressWarnings("unchecked")
            final Map<String, Object> config = reply.get("config") instanceof Map
                    ? new LinkedHashMap<>((Map<String, Object>) reply.get("config")) : new LinkedHashMap<>();
            config.put("crew_cost", Map.of("amount", String.valueOf(COST), "currency", "stones"));
            reply.put("config", config);
            final Object crewId = call.player().data("crews").get("crew_id");
            if (crewId != null) {
                reply.put("crew", crews.render(crews.find(String.valueOf(crewId)), call.player()));
            }
        });
        // A player's public profile (MonsterCalls') shows the player's crew.
        server.also("monster_public_profile", (call, reply) -> {
            final Object crewId = server.findPlayer(p -> p.userId.equals(reply.get("user_id"))).data("crews").get("crew_id");
            if (crewId != null) {
                reply.put("crew", crews.render(crews.find(String.valueOf(crewId)), call.playerOrNull()));
            }
        });
    }

    private Object create(Call call) {
        final Player player = call.player();
        if (player.data("crews").get("crew_id") != null) {
            throw new GameServer.Refused(70, "already in a crew");
        }
        @SuppressWarnings("unchecked")
        final Map<String, Object> edit = (Map<String, Object>) call.get("crew");
        final String name = edit == null ? null : (String) edit.get("name");
        if (name == null || name.trim().isEmpty()) {
            throw new GameServer.Refused(71, "a crew needs a name");
        }
        if (!player.spend("stones", COST)) {
            throw new GameServer.Refused(66, "not enough stones");
        }
        final Map<String, Object> crew = new LinkedHashMap<>(edit);
        crew.put("id", "crew" + (crews.size() + 1));
        crew.put("admin", player.userId);
        crew.put("members", new ArrayList<>(List.of(player.userId)));
        crew.put("messages", new ArrayList<>());
        crew.put("log", new ArrayList<>());
        crew.put("xp", 0);
        crew.put("requests", new ArrayList<>());
        crew.put("given", new LinkedHashMap<String, Integer>());
        log(crew, player, "made the crew");
        crews.put((String) crew.get("id"), crew);
        player.data("crews").put("crew_id", crew.get("id"));
        return reply("crewId", crew.get("id"));
    }

    private Object join(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = find(call.string("crew_id"));
        if (player.data("crews").get("crew_id") != null) {
            throw new GameServer.Refused(70, "already in a crew");
        }
        if (!Boolean.TRUE.equals(crew.get("open"))) {
            throw new GameServer.Refused(72, "the crew takes members by invite");
        }
        members(crew).add(player.userId);
        log(crew, player, "joined the crew");
        player.data("crews").put("crew_id", crew.get("id"));
        return null;
    }

    private Object send(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = find(call.string("crew_id"));
        if (!members(crew).contains(player.userId)) {
            throw new GameServer.Refused(73, "not a member of the crew");
        }
        final Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", crew.get("id") + "-" + (((List<?>) crew.get("messages")).size() + 1));
        message.put("senderId", player.userId);
        message.put("senderLogin", player.login);
        message.put("senderInventory", Map.of("gender", player.gender, "items", new ArrayList<>(player.items)));
        message.put("message", call.string("message"));
        message.put("createdAt", System.currentTimeMillis());
        @SuppressWarnings("unchecked")
        final List<Object> messages = (List<Object>) crew.get("messages");
        messages.add(message);
        return reply("message", message);
    }

    @SuppressWarnings("unchecked")
    /** A member's stones go to the crew as experience, one a stone, up to 100 at a time; each 100 is a level, up to 10. */
    private Object donate(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = memberCrew(player);
        final int amount = call.integer("amount");
        if (amount <= 0 || amount > 100) {
            throw new GameServer.Refused(75, "a donation is 1 to 100 stones");
        }
        if (!player.spend("stones", amount)) {
            throw new GameServer.Refused(66, "not enough stones");
        }
        crew.put("xp", Math.min((Integer) crew.get("xp") + amount, 900));
        ((Map<String, Integer>) crew.get("given")).merge(player.userId, amount, Integer::sum);
        log(crew, player, "gave " + amount + " stones");
        return reply("level", level(crew));
    }

    /**
     * A member asks for an energy, which five others may give; each help is a reward for the member to claim (up to
     * five waiting), and each five helps that a member gives are ten gold to collect.
     */
    private Object requestHelp(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = memberCrew(player);
        for (Map<String, Object> request : requests(crew)) {
            if (request.get("userId").equals(player.userId) || helpWait(player) > 0) {
                throw new GameServer.Refused(77, "help already asked for");
            }
        }
        player.data("crews").put("askedAt", System.currentTimeMillis());
        final Map<String, Object> request = new LinkedHashMap<>();
        request.put("requestId", crew.get("id") + "-help" + (Integer) crew.merge("helpCount", 1, (a, b) -> (Integer) a + (Integer) b));
        request.put("userId", player.userId);
        request.put("name", player.login);
        request.put("type", call.string("type"));
        request.put("helpers", new ArrayList<String>());
        requests(crew).add(request);
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object helpUsers(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = memberCrew(player);
        final List<Object> ids = call.list("requests") == null ? List.of() : call.list("requests");
        for (Map<String, Object> request : new ArrayList<>(requests(crew))) {
            final List<String> helpers = (List<String>) request.get("helpers");
            if (ids.contains(request.get("requestId")) && !request.get("userId").equals(player.userId) && !helpers.contains(player.userId)) {
                helpers.add(player.userId);
                final Player asker = server.findPlayer(p -> p.userId.equals(request.get("userId")));
                final List<Object> rewards = (List<Object>) asker.data("crews").computeIfAbsent("rewards", k -> new ArrayList<>());
                rewards.add(Map.of("rewardId", request.get("requestId") + "-" + player.userId, "senderLogin", player.login,
                        "reward", Map.of("type", request.get("type"), "amount", 1)));
                player.data("crews").merge("helped", 1, (a, b) -> (Integer) a + (Integer) b);
                if (helpers.size() >= HELPS_FOR_REWARD) {
                    requests(crew).remove(request);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object claimHelp(Call call) {
        final Player player = call.player();
        final List<Map<String, Object>> rewards = (List<Map<String, Object>>) player.data("crews").getOrDefault("rewards", new ArrayList<>());
        for (Map<String, Object> reward : rewards) {
            if (reward.get("rewardId").equals(call.string("reward_id"))) {
                rewards.remove(reward);
                final Map<String, Object> given = (Map<String, Object>) reward.get("reward");
                final String currency = String.valueOf(given.get("type"));
                player.add(currency, (Integer) given.get("amount"));
                return reply("crew", render(memberCrew(player), player));
            }
        }
        throw new GameServer.Refused(78, "no such reward");
    }

    /** The crew's help as the viewer sees it: the others' open requests, its own, its rewards and its helps given. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> help(Map<String, Object> crew, Player viewer) {
        final List<Object> others = new ArrayList<>(), own = new ArrayList<>();
        for (Map<String, Object> request : requests(crew)) {
            final Map<String, Object> shown = new LinkedHashMap<>(request);
            final List<String> helpers = (List<String>) shown.remove("helpers");
            shown.put("at", helpers.size());
            shown.put("total", HELPS_FOR_REWARD);
            shown.put("noHelp", viewer != null && helpers.contains(viewer.userId));
            (viewer != null && request.get("userId").equals(viewer.userId) ? own : others).add(shown);
        }
        final List<Object> rewards = viewer == null ? List.of() : (List<Object>) viewer.data("crews").getOrDefault("rewards", List.of());
        final int helped = viewer == null ? 0 : (Integer) viewer.data("crews").getOrDefault("helped", 0);
        final Map<String, Object> help = new LinkedHashMap<>();
        final long wait = viewer == null ? 0 : helpWait(viewer);
        help.put("crewHelpRequestStatus", Map.of("canRequest", own.isEmpty() && wait == 0, "maxClaimableLimit", HELPS_FOR_REWARD,
                "requestOptions", List.of(Map.of("type", "energy", "amount", 1)), "seconds", wait / 1000));
        help.put("rewardStatus", Map.of("collected", false, "current", Math.min(helped, HELPS_FOR_REWARD), "total", HELPS_FOR_REWARD,
                "reward", Map.of("type", "gold", "amount", 10)));
        help.put("otherRequests", others);
        help.put("selfRequests", own);
        help.put("claimableRewards", new ArrayList<>(rewards));
        return help;
    }

    /** How long the player waits before it may ask for help again, in milliseconds. */
    private static long helpWait(Player player) {
        final Object asked = player.data("crews").get("askedAt");
        return asked == null ? 0 : Math.max(0, (Long) asked + HELP_WAIT_MILLIS - System.currentTimeMillis());
    }

    /** Each 100 stones that the crew's members give together is a milestone of ten gold for each member to claim. */
    @SuppressWarnings("unchecked")
    private Object claimMission(Call call) {
        final Player player = call.player();
        final Map<String, Object> crew = memberCrew(player);
        if (!MISSION.equals(call.string("mission_id"))) {
            throw new GameServer.Refused(79, "no such mission");
        }
        final List<Object> claimed = (List<Object>) player.data("crews").computeIfAbsent("claimed", k -> new ArrayList<>());
        final int given = given(crew);
        for (int points = 100; points <= given && points <= 300; points += 100) {
            if (!claimed.contains(crew.get("id") + "/" + points)) {
                claimed.add(crew.get("id") + "/" + points);
                player.add("gold", 10);
            }
        }
        final Map<String, Object> mission = mission(crew, player, true);
        final Map<String, Object> reply = reply("ongoingMissions", finished(mission) ? List.of() : List.of(mission));
        reply.put("finishedMissions", finished(mission) ? List.of(mission) : List.of());
        return reply;
    }

    /**
     * The crew's one mission as the viewer sees it, in the crew's keys (snake case) or, for the claim's reply, in the
     * names of the game's mission data.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> mission(Map<String, Object> crew, Player viewer, boolean fields) {
        final List<Object> claimed = viewer == null ? List.of() : (List<Object>) viewer.data("crews").getOrDefault("claimed", List.of());
        final int given = given(crew);
        final List<Object> milestones = new ArrayList<>();
        boolean claimable = false;
        int achieved = 0;
        for (int points = 100; points <= 300; points += 100) {
            final boolean done = given >= points, taken = claimed.contains(crew.get("id") + "/" + points);
            claimable |= done && !taken;
            achieved += done ? 1 : 0;
            milestones.add(Map.of("achieved", done, "claimed", taken, "points", points, "rewards", List.of(Map.of("type", "gold", "amount", 10))));
        }
        final List<Object> participants = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : ((Map<String, Integer>) crew.get("given")).entrySet()) {
            final Player member = server.findPlayer(p -> p.userId.equals(entry.getKey()));
            participants.add(Map.of("login", member.login, "points", entry.getValue(), fields ? "userId" : "user_id", entry.getKey()));
        }
        final long ends = System.currentTimeMillis() + 7L * 24 * 3600 * 1000;
        final Map<String, Object> mission = new LinkedHashMap<>();
        mission.put(fields ? "missionId" : "mission_id", MISSION);
        mission.put("title", "Stones for the crew");
        mission.put("description", "Give the crew 300 stones together");
        mission.put("image", "http://127.0.0.1:" + server.getPort() + "/crews/" + MISSION + ".png");
        mission.put("claimable", claimable);
        mission.put(fields ? "currentMilestone" : "current_milestone", achieved);
        mission.put(fields ? "currentPoints" : "current_points", given);
        mission.put(fields ? "totalPoints" : "total_points", 300);
        mission.put("milestones", milestones);
        mission.put("requirements", List.of(Map.of("points", 1, "text", "A point for each stone given")));
        mission.put("participants", participants);
        mission.put(fields ? "missionSeconds" : "mission_seconds", fields ? (Object) ends : String.valueOf(ends));
        mission.put(fields ? "expirationSeconds" : "expiration_seconds", fields ? (Object) ends : String.valueOf(ends));
        return mission;
    }

    /** A mission is finished for the viewer once it has claimed all its milestones. */
    @SuppressWarnings("unchecked")
    private static boolean finished(Map<String, Object> mission) {
        for (Object milestone : (List<Object>) mission.get("milestones")) {
            if (!Boolean.TRUE.equals(((Map<String, Object>) milestone).get("claimed"))) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int given(Map<String, Object> crew) {
        int given = 0;
        for (int amount : ((Map<String, Integer>) crew.get("given")).values()) {
            given += amount;
        }
        return given;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> requests(Map<String, Object> crew) {
        return (List<Map<String, Object>>) crew.get("requests");
    }

    private Map<String, Object> memberCrew(Player player) {
        final Object crewId = player.data("crews").get("crew_id");
        if (crewId == null) {
            throw new GameServer.Refused(73, "not a member of a crew");
        }
        return find(String.valueOf(crewId));
    }

    private static Map<String, Object> level(Map<String, Object> crew) {
        final int xp = (Integer) crew.get("xp");
        return Map.of("level", 1 + xp / 100, "maxLevel", 10, "currentXp", xp % 100, "levelXp", 100, "benefits", List.of(),
                "donate", Map.of("stoneXpRatio", 1, "maxAmount", 100));
    }

    private Map<String, Object> find(String crewId) {
        final Map<String, Object> crew = crewId == null ? null : crews.get(crewId);
        if (crew == null) {
            throw new GameServer.Refused(74, "Crew not found");
        }
        return crew;
    }

    private List<Object> all(Player viewer) {
        final List<Object> all = new ArrayList<>();
        for (Map<String, Object> crew : crews.values()) {
            all.add(render(crew, viewer));
        }
        return all;
    }

    /** The crew as the game reads it: its fields, its members as users and its chat. */
    private Map<String, Object> render(Map<String, Object> crew, Player viewer) {
        final Map<String, Object> shown = new LinkedHashMap<>(crew);
        final List<Object> members = new ArrayList<>();
        for (String userId : members(crew)) {
            final Player player = server.findPlayer(p -> p.userId.equals(userId));
            final Map<String, Object> member = new LinkedHashMap<>();
            member.put("userId", userId);
            member.put("login", player.login);
            member.put("admin", userId.equals(crew.get("admin")));
            members.add(member);
        }
        shown.remove("admin");
        shown.remove("log");
        shown.remove("xp");
        shown.remove("requests");
        shown.remove("helpCount");
        shown.remove("given");
        final Map<String, Object> mission = mission(crew, viewer, false);
        shown.put("ongoingMissions", finished(mission) ? List.of() : List.of(mission));
        shown.put("finishedMissions", finished(mission) ? List.of(mission) : List.of());
        shown.put("members", members);
        shown.put("membersAt", members.size());
        shown.put("membersCap", 30);
        // The members' list sorts by these, by last online first.
        shown.put("memberCategories", List.of("Last Online", "Level", "Trophies", "Stone Donation"));
        shown.put("memberCategoriesDefault", "Last Online");
        shown.put("help", help(crew, viewer));
        // The crew shop has nothing on offer until a refresh, which costs 10 gold and may be done now.
        shown.put("shop", Map.of("offers", List.of(), "refresh", Map.of("costType", "gold", "costAmount", 10, "seconds", 0)));
        shown.put("level", level(crew));
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> crew, Player player, String what) {
        final Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("title", player.login);
        entry.put("description", what);
        entry.put("login", player.login);
        entry.put("userId", player.userId);
        ((List<Object>) crew.get("log")).add(0, entry);
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> crew) {
        return (List<String>) crew.get("members");
    }

    private static Map<String, Object> reply(String key, Object value) {
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put(key, value);
        return reply;
    }
}
