/*
 * Polls the monster collection manager on each update and, when the manager reports a change,
 * sends one change_team request and clears the change flag. The request carries the leader's UUID.
 * It also holds, for each element in the collection rules, a Team keyed by the element's symbol
 * with its managed flag and member UUIDs.
 */
package com.quaderio.player.inventory.monsters.notifier;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.CollectionUtils;
import com.quaderio.Element;
import com.quaderio.ManagedListener;
import com.quaderio.MonsterCollectionManager;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.io.Serializable;

/**
 * Whenever the player's monster collection changes, sends those changes to the server
 */
public class MonsterCollectionNotifierSystem extends ManagedListener {
    public MonsterCollectionNotifierSystem(App app) {
        super(app);
    }

    @Override
    public void update(float dt) {
        MonsterCollectionManager manager = App.getManager(MonsterCollectionManager.class);
        // All changes made between two updates go out as a single request. clearChanged runs after
        // send, so the next request waits for a new change.
        if (manager.isChanged()) {
            TeamChangedRequest request = new TeamChangedRequest();
            request.leader = manager.getCollection().onDone().getUuid();
            request.teams = new ObjectMap<>();
            Log.logVerboseObject("Notifying server of team change");
            for (final Element element : manager.getCollection().getRules().getElements()) {
                // Each Team is filled in an instance initialiser. managed is taken from the team's
                // onDone result, and monsters maps each member to its UUID.
                request.teams.put(element.getSymbol(), new Team() {
                    {
                        managed = manager.getCollection().getRules().getTeam(element).onDone();
                        monsters = CollectionUtils.mapAll(CollectionUtils.from(manager.getCollection().getRules().getTeam(element).getMonsters()), (Monster monster) -> {
                            return monster.getUuid();
                        });
                        Log.logVerboseFormat("%s managed: %b", element, managed);
                    }
                });
            }
            app.currentApiClient().send(request);
            manager.clearChanged();
        }
    }

    public static class TeamChangedRequest extends APIRequest {
        /**
         * The UUID of the leader monster
         */
        public String leader;
        /**
         * The teams, keyed by element symbol
         */
        public ObjectMap<String, Team> teams;

        public TeamChangedRequest() {
            super("change_team");
        }
    }

    /**
     * Per-Element team
     */
    public static class Team implements Serializable {
        /**
         * If this team is 'managed' or not
         */
        public boolean managed;
        /**
         * The UUIDs of the team's monsters
         */
        public Array<String> monsters;
    }
}
