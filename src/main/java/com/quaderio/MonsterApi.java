/*
 * Sends the player's monster and inventory changes to the server and turns each answer into an
 * event on the app event bus. Most methods build one request, send it through the API client with
 * a callback, and post a matching Succeeded or Failed event. rename and setTeams also pass the
 * outcome to a TextCallback. refreshInventory and the collection form of sell register no callback
 * of their own, and the event classes at the end carry no data.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.api.inventory.MonsterInventoryRequest;
import com.quaderio.api.inventory.MonsterRenameRequest;
import com.quaderio.api.inventory.MonsterSellRequest;
import com.quaderio.api.inventory.MonsterTeamRequest;
import com.quaderio.api.inventory.UpgradeItemInventoryRequest;
import com.quaderio.api.inventory.UpgradeMonsterInventoryRequest;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.InventoryType;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MonsterApi {
    /**
     * The listener is null, so nothing here reacts to the reply; button_press is only copied into
     * the request.
     */
    public static void refreshInventory(boolean button_press) {
        MonsterInventoryRequest r = new MonsterInventoryRequest();
        r.button_press = button_press;
        App.getApiClient().send(r, APIResponse.class, null);
    }

    /** Rename a monster via the api and fire events on failure/success */
    public static void rename(final PlayerMonster monster, final String name, final TextCallback callback) {
        final MonsterRenameRequest monsterRenameRequest = new MonsterRenameRequest();
        monsterRenameRequest.target = monster.uuid;
        monsterRenameRequest.name = name;
        App.getApiClient().send(monsterRenameRequest, APIResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<APIResponse>() {
            @Override
            public void onResponse(final APIResponse response) {
                // The local name changes only after the server answers, so a failed rename leaves
                // the monster as it was.
                monster.setName(name);
                App.getEventBus().post(new RenameSucceeded());
                if(callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onDone() {
                // This path posts RenameFailed and calls run(null) on the callback, whereas the
                // response path calls run() with no argument.
                App.getEventBus().post(new RenameFailed());
                if(callback != null) {
                    callback.run(null);
                }
            }
        }));
    }

    public static void sell(final Collection<Monster> monsters) {
        // An empty collection throws IllegalArgumentException before anything is sent.
        if (monsters.size() == 0) {
            throw new IllegalArgumentException();
        }
        List<String> targets = new ArrayList<>();
        for(Monster m : monsters) {
            targets.add(m.getUuid());
        }
        // The target array follows the uuids in the collection's iteration order.
        App.getApiClient().send(new MonsterSellRequest(targets.toArray(new String[targets.size()])));
    }

    @Deprecated
    public static void sell(final Array<PlayerMonster> monsters) {
        final MonsterSellRequest sellRequest = new MonsterSellRequest();
        // One target per monster, by index and in the array's order. Every entry is dereferenced,
        // so the array must hold no nulls.
        sellRequest.targets = new String[monsters.size];
        for (int i = 0; i < sellRequest.targets.length; i++) {
            sellRequest.targets[i] = monsters.get(i).uuid;
        }
        App.getApiClient().send(sellRequest, APIResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<APIResponse>() {

            @Override public void onResponse(APIResponse response) {
                App.getEventBus().post(new SellSucceeded());
            }

            @Override public void onDone() {
                App.getEventBus().post(new SellFailed());
            }
        }));
    }

    @Deprecated
    public static void setTeams(final Array<Array<PlayerMonster>> teams, final TextCallback callback) {
        final MonsterTeamRequest setTeamsRequest = new MonsterTeamRequest();
        final Array<Array<String>> teamUuidList = new Array<>();
        // Team order is kept but null slots are dropped, so teams can shrink. For example, [[a,
        // null, b], [null]] becomes [[a, b], []], and the empty team is still sent.
        for (final Array<PlayerMonster> team : teams) {
            // Add a new team of UUID's with the same offset as the old one.
            final Array<String> monsterUuids = new Array<>();
            teamUuidList.add(monsterUuids);
            for (final PlayerMonster m : team) {
                if (m != null) {
                    monsterUuids.add(m.uuid);
                }
            }
        }
        setTeamsRequest.teams = teamUuidList;
        App.getApiClient().send(setTeamsRequest, APIResponse.class, new ApiClient.CallbackAdapter<>(new ApiClient.CompletableResponseCallback<APIResponse>() {
            @Override public void onResponse(final APIResponse response) {
                App.getEventBus().post(new SetTeamsSucceeded());
                if (callback != null) {
                    callback.run();
                }
            }

            @Override public void onDone() {
                App.getEventBus().post(new SetTeamsFailed());
                if (callback != null) {
                    callback.run(null);
                }
            }
        }));
    }

    public static void upgrade(InventoryType type, int amount) {
        final APIRequest<APIResponse> request;
        // Only MONSTER and SKILL build a request. Any other type leaves request null, so nothing
        // is sent and no event is posted.
        switch (type) {
            case MONSTER:
                request = new UpgradeMonsterInventoryRequest(amount);
                break;
            case SKILL:
                // Skill is an ItemInventoryRequest
                request = new UpgradeItemInventoryRequest(amount, "skills");
                break;
            default:
                request = null;
                break;
        }

        if (request != null) {
            App.getApiClient().send(request, APIResponse.class, new ApiClient.ApiListener<APIRequest<APIResponse>, APIResponse>() {

                @Override public void onResponse(final APIRequest<APIResponse> apiRequest, final APIResponse result) {
                    // A reply can still be a failure: any non-zero statusCode posts UpgradeFailed,
                    // and only 0 posts UpgradeSucceeded.
                    if (result.statusCode != 0) {
                        App.getEventBus().post(new UpgradeFailed());
                    } else {
                        App.getEventBus().post(new UpgradeSucceeded());
                    }
                }

                @Override public void onFailure(final APIRequest<APIResponse> apiRequest, final String message, int errorCode) {
                    App.getEventBus().post(new UpgradeFailed());
                }

                @Override public void onFinished() {
                }
            });
        }
    }

    public static class RenameSucceeded extends Event {
    }

    public static class RenameFailed extends Event {
    }

    public static class SellFailed extends Event {
    }

    public static class SellSucceeded extends Event {
    }

    public static class SetTeamsFailed extends Event {
    }

    public static class SetTeamsSucceeded extends Event {
    }

    public static class UpgradeFailed extends Event {
    }

    public static class UpgradeSucceeded extends Event {
    }
}
