/*
 * Owns the loaded PartySelection and keeps it in step with server data. API responses and screen
 * data published on the app event bus are routed to update. update builds the party on first load,
 * later reconciles added and lost monsters, and then dispatches ChangedEvent. The manager listens
 * to the party and to every team, raising a changed flag that callers read with isChanged and
 * reset with clearChanged, and it also keeps a text change log. An init response drops the party
 * and its listeners, so the next inventory rebuilds from scratch.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonsterCollectionManager implements MonsterSelectionListener, TeamListener, Disposable {

    /**
     * Marker event carrying no data, dispatched at the end of each update call.
     */
    public static class ChangedEvent extends Event {
    }

    private static final Log log = new Log(MonsterCollectionManager.class, false, true, true);

    private final App app;
    private PartySelection party;
    /**
     * Set by the leader, team-membership and managed callbacks, and cleared only through
     * clearChanged.
     */
    private boolean changed;
    /**
     * Filled by logChange and never trimmed here, so it grows for the life of the manager.
     */
    private Array<String> changeLog = new Array<>();

    public MonsterCollectionManager(App app) {
        this.app = Preconditions.checkNotNull(app);
        // Both subscriptions are keyed on this instance, so dispose can drop them with one
        // unsubscribe call.
        app.getEvents().subscribe(this, ApiClient.ApiReceivedEvent.class, e -> onStateLoaded(e));
        app.getEvents().subscribe(this, TypedScreenData.class, e -> onServerData(e));
    }

    public void logChange(String reason) {
        changeLog.a(Preconditions.checkNotNull(reason));
    }

    public void clearChanged() {
        // Calling this with no pending change counts as misuse and throws, so callers should check
        // isChanged first.
        if (!changed) {
            throw new IllegalStateException("MonsterCollectionManager has no changes to clear");
        }
        this.changed = false;
    }

    @Override
    public void dispose() {
        // Party and team listeners are detached first, then the event subscriptions are removed.
        detachListeners();
        app.getEvents().unsubscribe(this);
    }

    /**
     * @return the Party of loaded monsters
     * @throws IllegalStateException if none has been loaded yet
     */
    public PartySelection getCollection() throws IllegalStateException {
        if (party == null) {
            throw new IllegalStateException();
        }
        return party;
    }

    public Monster getMonster(final String uuid) {
        // Linear scan by uuid that returns null when nothing matches.
        for (Monster monster : party.getMonsters()) {
            if (monster.getUuid().equals(Preconditions.checkNotNull(uuid))) {
                return monster;
            }
        }
        return null;
    }

    public Array<String> getChangeLog() {
        return changeLog;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isFull() {
        // The collection is full once complete monsters reach storage capacity; for example, 20
        // complete monsters with capacity 20 counts as full.
        int complete = MonsterCollectionUtils.countCompleteMonsters();
        final int maxCount = Inventories.getStorage(PlayerMonster.class).getCapacity();
        return complete >= maxCount;
    }

    @Override
    public void onLeaderChanged(Monster old, Monster leader) {
        // Any leader change simply marks the collection changed.
        changed = true;
    }

    @Override
    public void onMonstersChanged(Team team, List<Monster> old) {
        // Any membership change simply marks the collection changed.
        changed = true;
    }

    @Override
    public void onManagedChanged(Team team, boolean managed) {
        // Turning management on builds the default changelist with nothing added or removed and
        // applies it if it would alter anything. The flag is raised directly only when that
        // changelist is empty or when management is turned off.
        if (managed) {
            // If we are now managed, run the optimizer once.
            // Otherwise, leave the removal till later.
            log.verbose("Team is now managed, optimizing");
            try {
                MonsterCollectionChangelist changelist = new MonsterCollectionChangelist(MonsterCollectionChangelist.DEFAULT_SELECTOR, party, new ArrayList<Monster>(), new ArrayList<Monster>());
                if (changelist.hasChanges()) {
                    changelist.apply();
                } else {
                    changed = true;
                }
            } catch (MonsterCollectionChangelist.NotEnoughMonstersException e) {
                // The checked shortage is rethrown unchecked, since TeamListener.onManagedChanged
                // declares no checked exceptions.
                throw new RuntimeException(e);
            }
        } else {
            changed = true;
        }
    }

    /**
     * Prepare a change list for removing the specified monsters
     *
     * @return a pending changelist
     * @throws NotEnoughMonstersException if the operation requires more
     */
    public MonsterCollectionChangelist removeMonsters(Collection<Monster> monsters) throws com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist.NotEnoughMonstersException {
        // Logs the removal on the manager found through the app before building the changelist.
        // Nothing is applied here; the caller decides whether to apply the result, for example
        // through ChangelistAction.wrap.
        final MonsterCollectionManager man = app.findManager(MonsterCollectionManager.class);
        man.logChange(String.format("Remove: %s", monsters));
        return new MonsterCollectionChangelist(MonsterCollectionChangelist.DEFAULT_SELECTOR, party, Arrays.<Monster>asList(), monsters);
    }

    @Override
    public void onMonsterAdded(Monster monster) {

    }

    @Override
    public void onMonsterRemoved(Monster monster) {

    }

    /**
     * Builds the party from a full inventory: each monster entry becomes a Monster indexed by
     * uuid, and the monster whose uuid equals the leader value becomes leader. Each element with a
     * teams entry gets a Team of exactly four known monsters. The result is then registered with
     * this manager and normalised once by an empty default changelist.
     */
    private void initialize(final GdxMap<String, Object> map) {
        final Array<GdxMap<String, Object>> monsters = map.h("monsters");

        log.verboseFormat("Initializing with %d monsterMaps", monsters.size);

        final List<Monster> collection = new ArrayList<>();
        final Map<String, Monster> allById = new HashMap<>();
        Monster leader = null;

        for (GdxMap<String, Object> monster : monsters) {
            final PlayerMonster playerMonster = new PlayerMonster((ObjectMap<String, Object>) monster);
            final Monster m = new Monster(playerMonster);
            // Determine the leader
            if (map.a("leader") && m.getUuid().equals(map.i("leader"))) {
                leader = m;
            }
            collection.add(m);
            allById.put(m.getUuid(), m);
        }

        // Without a matching leader, the first monster is used; an empty monster list makes get(0)
        // throw.
        if (leader == null) {
            Log.logError("No leader sent ??");
            leader = collection.get(0);
        }

        final Map<Element, Team> teams = new HashMap<>();
        final GdxMap<String, Object> teamsMap = map.g("teams");

        // Elements come from the app registry. Elements whose symbol has no team entry are
        // skipped, so ElementTeams may cover only some elements.
        final Element[] elements = (Element[]) App.getRegistry().get("element.values");

        for (Element element : elements) {
            final ObjectMap<String, Object> teamMap = (ObjectMap<String, Object>) teamsMap.b(element.getSymbol());

            if (teamMap == null) {
                continue;
            }

            final List<Monster> team = new ArrayList<>();
            for (String monster : teamMap.p("monsters")) {
                final Monster m = allById.get(monster);
                // A team naming an unknown uuid aborts loading, with that uuid as the message.
                if (m == null) {
                    throw new IllegalStateException(monster);
                }
                team.add(m);
            }

            // Checked here so the failure message shows the team; the Team constructor rejects any
            // size other than four as well.
            if (team.size() != 4) {
                throw new IllegalStateException(team.toString());
            }

            final Team freshTeam = new Team(team, teamMap.c("managed"));
            teams.put(element, freshTeam);
        }

        final ElementTeams rules = new ElementTeams(teams);

        party = new PartySelection(collection, leader, rules);
        // Registers on the party and each team so leader, membership and managed changes reach the
        // callbacks above. detachListeners undoes exactly this.
        party.add(this);
        for (final Element element : party.getRules().getElements()) {
            party.getRules().getTeam(element).add(this);
        }

        try {
            // Applies the default selection once with nothing added or removed, and rethrows any
            // shortage unchecked.
            new MonsterCollectionChangelist(MonsterCollectionChangelist.DEFAULT_SELECTOR, party, new ArrayList<Monster>(), new ArrayList<Monster>()).apply();
        } catch (MonsterCollectionChangelist.NotEnoughMonstersException e) {
            throw new RuntimeException(e);
        }
    }

    private void onStateLoaded(ApiClient.ApiReceivedEvent event) {
        if (event.url.equals("init")) {
            // Listeners are detached before the party is cleared, because detachListeners needs
            // the party to find the teams. The following inventory then goes through initialize
            // instead of reconciliation.
            detachListeners();
            party = null;
        }

        if (event.responseMap.a("monster_inventory")) {
            final ObjectMap<String, Object> i = event.responseMap.g("monster_inventory");
            if (i != null) {
                update(i);
            }
        }
    }

    private void onServerData(TypedScreenData screenData) {
        // A monster entry that carries an inventory takes priority. The monster_inventory key is
        // read only when that path made no update.
        if (screenData.values.a("monster")) {
            final ObjectMap<String, Object> monster = screenData.values.g("monster");
            final ObjectMap<String, Object> inventory = monster.g("inventory");
            if (inventory != null) {
                update(inventory);
                return;
            }
        }

        if (screenData.values.a("monster_inventory")) {
            final ObjectMap<String, Object> i = screenData.values.g("monster_inventory");
            if (i != null) {
                update(i);
            }
        }
    }

    private void detachListeners() {
        if (party != null) {
            party.remove(this);
            for (final Element element : party.getRules().getElements()) {
                party.getRules().getTeam(element).remove(this);
            }
        }
    }

    private void update(final ObjectMap<String, Object> map) {
        // The first data builds the party; later data is reconciled by inventory_id.
        if (party == null) {
            initialize((GdxMap<String, Object>) map);
        } else {
            final Array<GdxMap<String, Object>> monsters = map.h("monsters");
            log.verboseFormat("Updating with %d monsterMaps", monsters.size);
            final Set<Monster> added = new HashSet<>();
            final Set<Monster> lost = new HashSet<>();

            // Every current monster starts as lost and is removed once found in the data, so
            // whatever remains was absent from the server. For example, party A, B, C with data A,
            // C, D gives added D and lost B.
            lost.addAll(party.getMonsters());
            for (GdxMap<String, Object> monster : monsters) {
                final String uuid = Preconditions.checkNotNull(monster.i("inventory_id"));
                final Monster found = party.getMonster(uuid);
                if (found == null) {
                    final PlayerMonster playerMonster = new PlayerMonster((ObjectMap<String, Object>) monster);
                    final Monster added2 = new Monster(playerMonster);
                    added.add(added2);
                    log.verboseFormat("Added %s", added2);
                } else {
                    // Known monsters are updated in place, so teams and row views keep the same
                    // objects they already hold.
                    found.updateStats(monster);
                    lost.remove(found);
                    log.verboseFormat("Updated %s", found);
                }
            }

            for (Monster removed : lost) {
                log.verboseFormat("Removed %s", removed);
            }

            // Only membership changes are logged; stat-only updates leave no entry.
            if (added.size() > 0 || lost.size() > 0) {
                logChange(String.format("Update, add: %s remove: %s", added, lost));
            }
            // This actually causes state changes and stuff
            MonsterCollectionUtils.reconcile(party, added, lost);

            log.verbose("Updated");
        }
        // Dispatched after both first load and reconciliation.
        app.getEvents().dispatch(new ChangedEvent());
    }
}
