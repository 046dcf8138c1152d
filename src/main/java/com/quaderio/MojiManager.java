/*
 * Mirrors three pieces of moji state from the server: the ids the user owns, the currently active
 * moji and the full moji list. refresh sends one CachingApiClient request for each piece. Each
 * callback parses the JSON body and passes the result to a synchronized setter, which stores it
 * and posts its own change event only when the new value differs from the old one. onStart
 * registers refresh for user-data changes and app resume, while a DanceData event clears all three
 * values to null.
 */
package com.quaderio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import okhttp3.Request;

public class MojiManager extends ManagedListener {
    public static class ActiveMojiEvent extends Event {
        public final String id;

        public ActiveMojiEvent(String id) {
            this.id = id;
        }
    }

    public static class MojisChangedEvent extends Event {
    }

    public static class InventoryChangedEvent extends Event {
    }

    private String activeMoji;
    /**
     * Starts empty rather than null, but a DanceData event sets it to null, so getMojis can return
     * null.
     */
    private List<MojiItem> mojis = new ArrayList<MojiItem>();
    private Set<String> inventoryIds;

    public MojiManager(App app) {
        super(app);
    }

    public String getActiveMoji() {
        return activeMoji;
    }

    public List<MojiItem> getMojis() {
        return mojis;
    }

    private synchronized void setActiveMoji(String activeMoji) {
        if (!ObjectUtils.equal(this.activeMoji, activeMoji)) {
            this.activeMoji = activeMoji;
            // The event carries the new id, which is null after a DanceData reset.
            app.getEvents().post(new ActiveMojiEvent(activeMoji));
        }
    }

    private synchronized void setMojis(List<MojiItem> mojis) {
        if (!ObjectUtils.equal(this.mojis, mojis)) {
            log.verbose("Moji's have changed");
            // Stored read-only so callers of getMojis cannot change it; a null list stays null.
            this.mojis = mojis != null ? Collections.unmodifiableList(mojis) : null;
            app.getEvents().post(new MojisChangedEvent());
        }
    }

    /**
     * Sends the inventory, active and list requests one after another without waiting; each
     * callback sets only its own field.
     */
    public void refresh() {
        log.verbose("Refresh");
        refreshInventory();
        refreshActive();
        refreshMojis();
    }

    @Override
    protected void onStart() {
        app.getEvents().register(this, UserDataChangedEvent.class, data -> {
            onUserDataChanged(data);
        });

        app.getEvents().register(this, App.ResumeEvent.class, data -> {
            onResume(data);
        });

        app.getEvents().register(this, DanceData.class, data -> {
            onDanceDataChanged(data);
        });
    }

    private void onUserDataChanged(UserDataChangedEvent data) {
        refresh();
    }

    private void onDanceDataChanged(DanceData data) {
        // Each setter posts its change event here only if its value was not already null.
        setInventoryIds((HashSet<String>) null);
        setActiveMoji((String) null);
        setMojis((List<MojiItem>) null);
    }

    private void onResume(App.ResumeEvent event) {
        refresh();
    }

    /**
     * Refresh the active moji
     */
    private void refreshActive() {
        log.verbose("refreshActive");
        Request r = new RequestBuilder(app).path("/api/users/user/me/profile/moji").withAuth().build();
        app.findManager(CachingApiClient.class).send(r, result -> {
            if (result.isSuccessful()) {
                log.verbose("Active update successful");

                // Only the item's id is kept; the rest of the parsed object is discarded.
                MojiItem item = JsonCodecs.checkSerializable(MojiItem.class, result.body().string());
                setActiveMoji(item.getId());
                return true;
            } else {
                log.verbose("Active update failed");
                return false;
            }
        });
    }

    /**
     * Refresh the inventory
     */
    private void refreshInventory() {
        log.verbose("refreshInventory");
        Request r = new RequestBuilder(app).path("/api/users/me/moji").withAuth().build();
        app.findManager(CachingApiClient.class).send(r, result -> {
            if (result.isSuccessful()) {
                log.verbose("Inventory update successful");

                List<String> items = JsonCodecs.checkSimpleType(String.class, result.body().string());
                // Duplicate ids from the response collapse into one entry.
                HashSet<String> inventoryIds = new HashSet<String>(items);
                setInventoryIds(inventoryIds);
                return true;
            } else {
                log.verbose("Inventory update failed");
                return false;
            }
        });
    }

    private void refreshMojis() {
        log.verbose("Refresh");
        // Unlike the other two requests, this one is built without withAuth.
        Request r = new RequestBuilder(app).path("/api/users/moji").build();
        app.findManager(CachingApiClient.class).send(r, result -> {
            if (result.isSuccessful()) {
                log.verbose("Moji returned");
                List<MojiItem> filters = JsonCodecs.checkSimpleType(MojiItem.class, result.body().string());
                setMojis(filters);
                return true;
            } else {
                log.verbose("Moji update failed");
                return false;
            }
        });
    }

    private synchronized void setInventoryIds(HashSet<String> inventoryIds) {
        if (!ObjectUtils.equal(this.inventoryIds, inventoryIds)) {
            this.inventoryIds = inventoryIds;
            app.getEvents().post(new InventoryChangedEvent());
        }
    }
}
