/*
 * Handles an arena interaction by charging the arena price through CurrencyPurchaseFlow. Once the
 * purchase is approved and two readiness checks pass, it pushes a MatchmakingScreen for the
 * interaction's place and match id. execute returns true in every case, before the purchase
 * outcome is known.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.matchmaking.MatchmakingScreen;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.vw.interactions.Interaction;

public class ArenaInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public boolean execute(final Entity entity, final Interaction interaction) {
        final App app = App.getInstance();
        final ArenaManager arenaManager = app.findManager(ArenaManager.class);
        final ObjectMap<String, Object> map = interaction.map;
        final String place = map.i("place");
        // When map.a("match_id") is false, the literal "arena" is used as the match id.
        final String matchId = map.a("match_id") ? map.i("match_id") : "arena";
        final CurrencyPurchaseFlow purchaseFlow = app.findManager(CurrencyPurchaseFlow.class);
        CurrencyPurchaseFlow.PendingCurrencyPurchase purchase = new CurrencyPurchaseFlow.PendingCurrencyPurchase(arenaManager.getPrice()) {
            @Override
            public void onApproved() {
                // Both checks run only after approval; if either returns false, the flow ends
                // without pushing a screen.
                if (!DanceBattleLauncher.checkInventoryFull(app)) {
                    return;
                }
                if (!DownloadManagerScreen.ensureIdsReady(app, arenaManager.getSongs())) {
                    return;
                }
                app.getStages().pushScreen(null, new MatchmakingScreen(app, matchId, null, place)).runSequence();
            }

            @Override
            public void onDenied() {
            }
        };
        // The outcome is reported through onApproved or onDenied, and a denial takes no action.
        CurrencyPurchaseFlow.ensureSpendable(purchase);
        return true;

    }

    @Override
    public String getType() {
        return "arena";
    }
}
