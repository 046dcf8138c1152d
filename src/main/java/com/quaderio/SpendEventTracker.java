package com.quaderio;

public class SpendEventTracker implements Resettable {
    private int energy;
    private SaveMeSettings lastSpend;

    public SpendEventTracker() {
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, createListener());
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    private EventListener<ApiClient.ApiReceivedEvent> createListener() {
        return (ApiClient.ApiReceivedEvent e) -> {
            // Only these two API calls carry the save-me cost and settings.
            if (e.url.equals("monster_decr_energy") || e.url.equals("spend_gold")) {
                int cost = e.responseMap.getInt(BattleKeys.SAVE_ME_COST);
                // The save-me settings are replaced on every matching response, while the energy cost
                // changes only when the cost is non-zero.
                lastSpend = SaveMe.load(e.responseMap);
                if (cost != 0) {
                    energy = cost;
                }
            }
        };
    }

}
