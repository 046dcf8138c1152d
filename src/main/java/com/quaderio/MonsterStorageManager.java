/*
 * Keeps the client's monster storage units in a MonsterStorage and keeps them in step with the
 * server. onLoginData and refreshStorage replace every unit from server maps and then post a
 * StorageRefreshEvent. depositMonsters and restoreMonsters change the local storage at once, log
 * the change through MonsterCollectionManager, and only then send the request, so the local state
 * does not wait for the answer. buyStorage adds a unit locally only after a response that carries
 * it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.storage.MonsterStorageBuyRequest;
import com.quaderio.api.storage.MonsterStorageDepositRequest;
import com.quaderio.api.storage.MonsterStorageRestoreRequest;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

import java.util.Collection;
import java.util.List;

/**
 * A wrapper allowing monster storage on the client
 */
public class MonsterStorageManager implements Resettable {

    /** Posted when the storage has been refreshed */
    public static class StorageRefreshEvent extends Event {

    }

    private App context;
    private MonsterStorage storage;

    /** Constructs the manager with an empty MonsterStorage */
    public MonsterStorageManager(final App context) {
        this.context = Preconditions.checkNotNull(context);
        storage = new MonsterStorage();
    }

    /**
     * Handles UserDataChangedEvent. Storage is reloaded only when
     * event.data.map.a("monster_inventory") is true; otherwise the current units stay.
     */
    @ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
    public void onLoginData(final UserDataChangedEvent event) {
        if (event.data.map.a("monster_inventory")) {
            loadStorage(event.data.map.g("monster_inventory"));
        }
    }

    /** Add a storage unit */
    public void buyStorage(final TextCallback whenDone) {
        final MonsterStorageBuyRequest req = new MonsterStorageBuyRequest();

        context.currentApiClient().send(req, APIResponse.class, new ApiClient.ResponseListener<MonsterStorageBuyRequest, APIResponse>() {

            @Override
            public void onFailure(final MonsterStorageBuyRequest request, final String error, final int code) {
                // The three outcomes reach whenDone differently: failure calls run(null), success
                // calls run() with no argument, and a response without storage passes an error
                // text.
                whenDone.run(null);
            }

            @Override
            public void onResponse(final MonsterStorageBuyRequest request, final APIResponse response) {
                Log.logVerboseObject("Adding new storage");
                if (response.map.a("storage")) {
                    // The new unit is parsed from the response and appended; unlike
                    // refreshStorage, no StorageRefreshEvent is posted.
                    storage.addUnit(new Json().fromObject(MonsterStorage.StorageUnit.class, response.map.h("storage").g()));
                    whenDone.run();
                } else {
                    whenDone.run("No storage to add.");
                }
            }

            @Override
            public void onFinished() {
                // don't care
            }
        });
    }

    /**
     * Deposit the specified monsters into the storage unit. This moves the monsters in the local storage and fires an
     * API request.
     */
    public void depositMonsters(final Collection<Monster> monsters, final MonsterStorage.StorageUnit target) {
        final Array<String> uuids = new Array<String>();

        // Each monster is moved in the local storage as its UUID is collected, before the request
        // is sent; neither callback touches the local storage afterwards.
        for (final Monster m : monsters) {
            uuids.a(m.getUuid());
            storage.storeMonster(m, target);
        }

        context.findManager(MonsterCollectionManager.class).logChange(String.format("Deposit: %s", monsters));

        // The server identifies the unit by target.getIndex() and the monsters by their UUIDs.
        MonsterStorageRequests.deposit(target.getIndex(), uuids, new MonsterStorageRequests.DepositCallback() {

            @Override
            public void onResponse(final MonsterStorageDepositRequest.MonsterStorageDepositResponse response) {
                Log.logVerboseObject("Deposited!");
            }

            @Override
            public void onDone() {
            }
        });
    }

    /** Free any system resources held */
    @Override
    public void dispose() {
        // Only unregisters from the app's events; the local storage contents are kept.
        context.getEvents().unregister(this);
    }

    public List<MonsterStorage.StorageUnit> getStorageUnits() {
        return storage.getUnits();
    }

    /** Take the specified monsters out of storage */
    public void restoreMonsters(final Collection<Monster> monsters, final MonsterStorage.StorageUnit target) {
        final Array<String> uuids = new Array<String>();

        for (final Monster m : monsters) {
            uuids.a(m.getUuid());
            storage.removeMonster(m, target);
        }

        context.findManager(MonsterCollectionManager.class).logChange(String.format("Restore: %s", monsters));

        MonsterStorageRequests.restore(target.getIndex(), uuids, new MonsterStorageRequests.RestoreCallback() {
            @Override
            public void onResponse(final MonsterStorageRestoreRequest.MonsterStorageRestoreResponse response) {
                Log.logVerboseObject("Restored!");
            }

            @Override
            public void onDone() {
            }
        });
    }

    /** Parse a new GdxMap of storage data. Fires a StorageRefreshEvent */
    public void refreshStorage(final Array<GdxMap<String, Object>> maps) {
        // clear the data store & reload from info
        PlayerMonster m;
        Log.logVerboseObject("Refreshing storage");
        // Clearing first means any unit missing from maps is dropped on refresh.
        storage.clearUnits();
        for (final GdxMap<String, Object> map : maps) {
            // Each map is read twice: once as a whole into a StorageUnit, then its "monsters"
            // entry again, entry by entry, into Monster objects stored under the PlayerMonster's
            // uuid.
            final MonsterStorage.StorageUnit u = new Json().fromObject(MonsterStorage.StorageUnit.class, map);

            final ObjectMap<String, Object> monsters = map.g("monsters");
            for (final Object id : monsters.g()) {
                m = new PlayerMonster((ObjectMap<String, Object>) ((ObjectMap) monsters).g(id));
                u.monsters.put(m.uuid, new Monster(m));
            }
            storage.addUnit(u);
        }

        // Posted once after every unit has been added, including when maps is empty.
        context.getEvents().post(new StorageRefreshEvent());
    }

    private void loadStorage(final GdxMap map) {
        // refreshStorage runs only when map.a("storage") is true, so otherwise the existing units
        // stay.
        if (map.a("storage")) {
            refreshStorage(map.h("storage"));
        }
    }
}
