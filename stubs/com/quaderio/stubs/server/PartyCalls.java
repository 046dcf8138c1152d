// Stands in for the game server's listening parties: a party a player hosts, with its audience, kept in memory and
// shared by all players.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The party calls; a player's party has the id {@code party<userId>} and comes with its reservation. */
final class PartyCalls {
    private final GameServer server;
    private final Map<String, Map<String, Object>> parties = new LinkedHashMap<>();

    private PartyCalls(GameServer server) {
        this.server = server;
    }

    static void install(GameServer server) {
        final PartyCalls calls = new PartyCalls(server);
        server.rest("POST", "api/parties/reservation", call -> {
            final Player host = call.player();
            final Map<String, Object> party = calls.parties.computeIfAbsent("party" + host.userId, id -> {
                final Map<String, Object> made = new LinkedHashMap<>();
                made.put("id", id);
                made.put("name", host.login + "'s party");
                made.put("user_id", host.userId);
                made.put("user", Map.of("id", host.userId, "name", host.login));
                made.put("audience", new ArrayList<String>());
                return made;
            });
            final Map<String, Object> reservation = new LinkedHashMap<>();
            reservation.put("id", party.get("id"));
            reservation.put("party_id", party.get("id"));
            return reservation;
        });
        server.rest("GET", "api/parties/party/{partyId}", call -> calls.find(call.param("partyId")));
        server.rest("POST", "api/parties/{partyId}/join", call -> {
            final List<String> audience = calls.audience(call.param("partyId"));
            if (!audience.contains(call.player().userId)) {
                audience.add(call.player().userId);
            }
            return "";
        });
        server.rest("POST", "api/parties/{partyId}/leave", call -> {
            calls.audience(call.param("partyId")).remove(call.player().userId);
            return "";
        });
    }

    private Map<String, Object> find(String partyId) {
        final Map<String, Object> party = parties.get(partyId);
        if (party == null) {
            throw new GameServer.Refused(404, "no such party");
        }
        return party;
    }

    @SuppressWarnings("unchecked")
    private List<String> audience(String partyId) {
        return (List<String>) find(partyId).get("audience");
    }
}
