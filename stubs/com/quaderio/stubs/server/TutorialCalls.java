// Stands in for the game server's tutorial calls: the tutorial stages that a player has finished.
package com.quaderio.stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@code finished_tutorial} keeps the tutorial id among the player's finished tutorial stages
 * ({@code progress.finished_tutorial_stages}, under the game's stage key {@code dance}), which the
 * {@code init} reply carries, so that a finished tutorial is not enabled again.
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
    }
}
