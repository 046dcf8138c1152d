/*
 * Keeps the player's chest slots in a ChestsData and keeps listeners in step through posted
 * events. Slot data arrives from player-data loads and from any API response carrying a "chests"
 * map, both through loadChests. loadChests posts ChestSlotsChangedEvent and then releases any
 * chest id requested before the data existed. Unlocking and removing change the slot locally and
 * post ChestStateChangedEvent before the server request, and the reply then replaces the whole
 * data set. Opening waits for the server, passes the rewards to the caller and republishes slots
 * and gacha info. A response carrying "chest_open_rewards" opens a reward popup.
 */
package com.quaderio.ui.chest;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.ChestConfig;
import com.quaderio.Preconditions;
import com.quaderio.FadeInTransition;
import com.quaderio.GachaManager;
import com.quaderio.Disposable;
import com.quaderio.Task;
import com.quaderio.TypedScreenData;
import com.quaderio.gacha.Gacha;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.platform.OffersOS;
import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;

public class ChestManager implements Disposable {
    /**
     * Each state is keyed by the lowercase string used in chest data, and toString returns that
     * string, which is the form stored in ChestSlotData.slotState.
     */
    public static enum SlotState {
        EMPTY("empty"),
        LOCKED("locked"),
        UNLOCKED("unlocked"),
        OPEN("open"),
        PURCHASE("purchase"),
        VIP("vip"),
        VIP_LOCKED("vip_locked"),
        VIDEO("video"),
        DISPLAY("display"),
        ;

        private final String state;

        private SlotState(String state) {
            this.state = state;
        }

        /**
         * The input is lowercased before matching, so "Locked" and "LOCKED" both give LOCKED. Any
         * other string throws IllegalStateException rather than returning null, and a null input
         * fails in toLowerCase.
         */
        public static SlotState fromString(String state) {
            String stateLow = state.toLowerCase();
            for (SlotState v : values()) {
                if (v.toString().equals(stateLow)) {
                    return v;
                }
            }

            throw new IllegalStateException("State does not exist: " + stateLow);
        }

        public static boolean isVip(SlotState slotState) {
            return slotState == SlotState.VIP || slotState == SlotState.VIP_LOCKED;
        }

        @Override
        public String toString() {
            return state;
        }
    }

    /**
     * Posted with the full slot list whenever the chest data is replaced by a load or by an open
     * response that includes chests.
     */
    public static class ChestSlotsChangedEvent extends Event {
        public final Array<ChestSlotData> slots;

        public ChestSlotsChangedEvent(Array<ChestSlotData> slots) {
            this.slots = slots;
        }
    }

    /**
     * Posted with the requested chest id once a slot with that id is known, either at once or
     * after the next load.
     */
    public static class PendingChestEvent extends Event {
        public String chestId;

        public PendingChestEvent(String chestId) {
            this.chestId = chestId;
        }
    }

    /**
     * Posted by setSlotState only when a slot's state actually changes.
     */
    public static class ChestStateChangedEvent extends Event {
        public String chestId;

        public ChestStateChangedEvent(String chestId) {
            this.chestId = chestId;
        }
    }

    public static class ChestIdEvent extends Event {
        public String chestId;

        public ChestIdEvent(String chestId) {
            this.chestId = chestId;
        }
    }

    public static enum PopupType {
        CHESTS_FULL("chests_full"),
        CHEST_EARNED("chest_earned"),
        UNLOCK_CHEST("unlock_chest"),
        ;

        private final String type;

        PopupType(String type) {
            this.type = type;
        }

        /**
         * Uses the same lowercase matching as SlotState.fromString, but an unknown type returns
         * null instead of throwing.
         */
        public static PopupType fromString(String type) {
            String typeLow = type.toLowerCase();
            for (PopupType v : values()) {
                if (v.toString().equals(typeLow)) {
                    return v;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public static class ChestRemoveRequest extends APIRequest<ChestUnlockResponse> {
        public final String id;

        public ChestRemoveRequest(final String id) {
            super("remove_chest");
            this.id = Preconditions.copy(id);
        }
    }

    public static class ChestUnlockRequest extends APIRequest<ChestUnlockResponse> {
        public final String id;

        public ChestUnlockRequest(final String id) {
            super("unlock_chest");
            this.id = Preconditions.copy(id);
        }
    }

    public static class ChestUnlockResponse extends APIResponse {
        public ChestsData chests;
    }

    public static class ChestOpenRequest extends APIRequest<ChestOpenResponse> {
        public String id;
        public String currency;
        public String ad_network;
        public int amount;

        public ChestOpenRequest() {
            super("open_chest");
        }
    }

    public static class ChestOpenResponse extends APIResponse {
        public ChestsData chests;
        public Array<Reward> rewards;
        public Array<Gacha> gachaInfo;
    }

    /**
     * Starts as an empty ChestsData, so slot loops work before any data arrives. Loads and server
     * replies replace the whole object rather than editing it.
     */
    private ChestsData chests;

    // Announced once chest data has been loaded
    private String pendingChestId;

    private final App services;

    public ChestManager(App services) {
        this.services = Preconditions.copy(services);
        chests = new ChestsData();
    }

    @Override
    public void dispose() {
        chests.dispose();
    }

    /**
     * Returns anotherUnlockText only while at least one slot is UNLOCKED, and null otherwise.
     * getState throws for any slot whose state string is not a known value.
     */
    public String getAnotherUnlockText() {
        for(ChestSlotData slot : chests.chestSlots) {
            if(slot.getState() == SlotState.UNLOCKED) {
                return chests.anotherUnlockText;
            }
        }

        return null;
    }

    public ChestsData getChests() {
        return chests;
    }

    /**
     * A chest id matching a loaded slot, compared case-insensitively and skipping slots with no
     * id, posts PendingChestEvent right away. Otherwise the id is held until the next loadChests,
     * and a second unmatched request before then overwrites the first.
     */
    public void requestChestOpen(String chestId) {
        boolean fromPlayerData = chests.chestSlots.l().b((slot) -> slot.id != null && slot.id.equalsIgnoreCase(chestId));
        if (fromPlayerData) {
            services.getEvents().post(new PendingChestEvent(chestId));
        } else {
            pendingChestId = chestId;
        }
    }

    public void openChest(String chestId, Price price, OffersOS.AdNetwork adNetwork, Task.Consumer1<Array<Reward>> openHandler){
        final ChestOpenRequest chestOpenRequest = new ChestOpenRequest();
        chestOpenRequest.id = chestId;
        // The currency id and amount come from the price being paid, and the ad network is sent
        // only when one is given.
        chestOpenRequest.currency = price.currency.getId();
        chestOpenRequest.amount = price.amount;
        if (adNetwork != null) chestOpenRequest.ad_network = adNetwork.toString();

        services.currentApiClient().send(chestOpenRequest, ChestOpenResponse.class, new ApiClient.ApiListener<ChestOpenRequest, ChestOpenResponse>() {
            @Override
            public void onResponse(ChestOpenRequest request, ChestOpenResponse response) {
                // The handler gets the rewards before chest and gacha data are replaced, and it is
                // not called when the request fails.
                openHandler.accept(response.rewards);
                // Slot and gacha events are posted only for the parts the response contains.
                if (response.chests != null) {
                    ChestManager.this.chests = response.chests;
                    services.getEvents().post(new ChestSlotsChangedEvent(ChestManager.this.chests.chestSlots));
                }
                if (response.gachaInfo != null) {
                    services.getEvents().post(new GachaManager.GachaListEvent(response.gachaInfo));
                }
            }

            @Override
            public void onFailure(ChestOpenRequest request, String error, int code) {
                //Nothing to do here.
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void removeChest(final ChestSlotData chest) {
        // The slot is marked EMPTY locally first, so listeners see the change at once; the server
        // reply then replaces the whole chest data.
        setSlotState(Preconditions.copy(chest), SlotState.EMPTY);
        services.currentApiClient().send(new ChestRemoveRequest(chest.id), ChestUnlockResponse.class, new ApiClient.ApiListener<ChestRemoveRequest, ChestUnlockResponse>() {
            @Override
            public void onResponse(ChestRemoveRequest request, ChestUnlockResponse response) {
                ChestManager.this.chests = response.chests;
            }

            @Override
            public void onFailure(ChestRemoveRequest request, String error, int code) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds a priced reward popup from the config's rewards and its closed and open chest URLs,
     * then opens the "screens.gacha.spinall" route on the overlay stage with a fade-in.
     */
    public void showChestRewards(ChestConfig config) {
        GachaRewardDetailsLayout.PopupConfig popupConfig = new GachaRewardDetailsLayout.PopupConfig(config.getRewards());
        popupConfig.hasPrice = true;
        popupConfig.closedText = config.getClosedChestUrl();
        popupConfig.openText = config.getOpenChestUrl();
        BaseScreen openedScreen = (BaseScreen) services.getRoutes().createScreen("screens.gacha.spinall", popupConfig);
        services.getStages().overlay().open(null, openedScreen, new FadeInTransition()).start();
    }

    public void unlockChest(final ChestSlotData chest) {
        // Marks the slot UNLOCKED locally before telling the server, which posts
        // ChestStateChangedEvent at once; the reply swaps in the server's chest data.
        setSlotState(Preconditions.copy(chest), SlotState.UNLOCKED);
        // Send API request notifying server of unlocked chest
        services.currentApiClient().send(new ChestUnlockRequest(chest.id), ChestUnlockResponse.class, new ApiClient.ApiListener<ChestUnlockRequest, ChestUnlockResponse>() {
            @Override
            public void onResponse(ChestUnlockRequest request, ChestUnlockResponse response) {
                ChestManager.this.chests =  response.chests;
            }

            @Override
            public void onFailure(ChestUnlockRequest request, String error, int code) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Skipping an unchanged state keeps ChestStateChangedEvent from firing when nothing changed.
     * The value stored is the lowercase state string that getState parses back.
     */
    public void setSlotState(ChestSlotData chest, SlotState slotState) {
        if (chest.getState() == slotState) {
            return;
        }

        chest.slotState = slotState.toString();
        services.getEvents().post(new ChestStateChangedEvent(chest.id));
    }

    /**
     * A null map leaves the current data untouched. Otherwise the map becomes a fresh ChestsData
     * and the slots are announced. A held chest id is then posted once and cleared, so it is not
     * announced again.
     */
    private void loadChests(ObjectMap<String, Object> chestsData) {
        if (chestsData != null) {
            chests = new Json().fromObject(ChestsData.class, chestsData);
            services.getEvents().post(new ChestSlotsChangedEvent(chests.chestSlots));

            if (pendingChestId != null) {
                services.getEvents().post(new PendingChestEvent(pendingChestId));
                pendingChestId = null;
            }
        }
    }

    /**
     * Receives loaded player data and sends its "chests" section through loadChests, the same path
     * API responses use.
     */
    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onPlayerDataLoaded(TypedScreenData data) {
        if (data.values.a("chests")) {
            loadChests(data.values.g("chests"));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onChestEvent(ApiClient.ApiReceivedEvent event) {
        if (event.responseMap.a("chests")) {
            ObjectMap<String, Object> chestData = event.responseMap.g("chests");
            loadChests(chestData);
        }

        // Opened-chest rewards in an API response are read into a ChestConfig and shown at once in
        // the reward popup.
        if (event.responseMap.a("chest_open_rewards")) {
            ChestConfig config = new ChestConfig();
            config.readFields(event.responseMap.g("chest_open_rewards"));
            showChestRewards(config);
        }
    }
}
