/*
 * Feeds the quality-up view its battler id and the before and after stats. The after stats are
 * built from the result monster's map entry, and onStateSet hands all three to the view once it is
 * set as state.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.player.inventory.MonsterStats;

public class QualityUpPresenter extends ControllerBase<QualityUpView> {
    private final MonsterStats baseStats;
    private final MonsterStats previewStats;
    private final String battlerId;

    public QualityUpPresenter(MonsterStats before, MonsterDataMap resultPlayerMonster) {
        this.battlerId = (String) resultPlayerMonster.get("id");
        this.baseStats = Preconditions.checkNotNull(before);
        this.previewStats = Preconditions.checkNotNull(new MonsterStats((ObjectMap) resultPlayerMonster.get("map")));
    }

    @Override
    public void onAttach() {
    }

    @Override
    protected void onStateSet() {
        state.setBattlerId(battlerId);
        state.setBefore(baseStats);
        state.setAfter(previewStats);
    }
}
