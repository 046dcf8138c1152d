// Stands in for the game server's tutorial calls: the tutorial stages that a player has finished.
package com.quaderio.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code finished_tutorial} keeps the tutorial id among the player's finished tutorial stages
 * ({@code progress.finished_tutorial_stages}, under the game's stage key {@code dance}), which the
 * {@code init} reply carries, so that a finished tutorial is not enabled again. The battle of a player whose
 * {@code tutorial} state names an in-song tutorial ({@code battle}) carries that tutorial's id.
 */
final class TutorialCalls {
    private TutorialCalls() {
    }

    @SuppressWarnings("unchecked")
    static void install(GameServer server) {
        server.rpc("finished_tutorial", call -> {
            final String id = call.string("tutorial_id");
            if (id == null || id.isEmpty()) {
                throw new GameServer.Refused(2, "no tutorial id");
            }
            final Map<String, Object> stages = (Map<String, Object>) call.player().progress
                    .computeIfAbsent("finished_tutorial_stages", k -> new LinkedHashMap<String, Object>());
            ((Map<String, Object>) stages.computeIfAbsent("dance", k -> new LinkedHashMap<String, Object>())).put(id, true);
            return null;
        });
        // A battle of a player whose tutorial state names an in-song tutorial is that tutorial's battle.
        server.also("monster_decr_energy", (call, reply) -> {
            final Object tutorial = call.player().data("tutorial").get("battle");
            if (tutorial != null && reply.get("battle") instanceof Map) {
                final Map<String, Object> battle = new LinkedHashMap<>((Map<String, Object>) reply.get("battle"));
                battle.put("tutorial", tutorial);
                // The tutorial is the battle's play: its song brings no chart of its own.
                final Map<String, Object> song = new LinkedHashMap<>((Map<String, Object>) battle.get("song"));
                song.remove("chart_url");
                song.remove("chart_data");
                battle.put("song", song);
                reply.put("battle", battle);
            }
        });
    }
}
