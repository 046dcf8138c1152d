/*
 * Runs a monster salvage in steps: it reads the salvage job and its cost from the model's storage
 * and asks CurrencyPurchaseFlow whether that cost can be spent. On approval it shows a salvage
 * warning for the stored player monster. The proceed path runs the salvage service and then the
 * model's task, through the view when one is attached. Denial and the warning's first callback
 * both end in onSalvageDone, which calls setLoading(true) and passes true to the caller's
 * callback.
 */
package com.quaderio;

import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.ui.util.Spinner;

public class SalvagePresenter extends ControllerBase<SalvagePresenter.SalvageView> {
    private final SalvageDetailModel model;

    public SalvagePresenter(SalvageDetailModel model) {
        this.model = model;
    }

    @Override
    public void onAttach() {
    }

    public void salvage(Task.Consumer1<Boolean> callback) {
        state.setLoading(false);

        // The storage must hold a SalvageJob under "salvage" and a PlayerMonster under
        // "player_monster", or the casts fail.
        final SalvageJob salvageJob = (SalvageJob) model.storage.get("salvage");
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(salvageJob.getSalvageCost().currency, salvageJob.getSalvageCost().amount) {
            @Override
            public void onApproved() {
                final PlayerMonster monster = (PlayerMonster) model.storage.get("player_monster");
                final Monster m2 = app.findManager(MonsterCollectionManager.class).getMonster(monster.uuid);
                // The monster shown in the warning is looked up by the stored monster's uuid.
                MonsterCollectionUtils.showWarning(MonsterCollectionUtils.WarningType.SALVAGE, m2, () -> onSalvageDone(), proceed -> {
                    proceed.run();
                    final Task t = () -> {
                        model.policy.salvage(monster);
                        Task.Util.run(model.task);
                    };

                    // With a view attached, the work goes through postTask; otherwise it runs
                    // right away on the current thread.
                    if (state != null) {
                        state.postTask(t);
                    } else {
                        Task.Util.run(t);
                    }
                });
            }

            @Override
            public void onDenied() {
                onSalvageDone();
            }

            private void onSalvageDone() {
                state.setLoading(true);
                Task.Util.accept(callback, true);
            }
        });
    }

    public void hideSpinner() {
        if (state != null) {
            Spinner.dismiss();
            state.setLoading(true);
        }
    }

    public interface SalvageView extends ControllerBase.ControllerState {
        void setLoading(boolean loading);

        void postTask(Task t);
    }
}
