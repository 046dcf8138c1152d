/*
 * Setters the presenter calls to hand the popup its battler and the two stat sets to compare.
 */
package com.quaderio;

import com.quaderio.player.inventory.MonsterStats;

/**
 * View for quality up popup.
 */
public interface QualityUpView extends ControllerBase.ControllerState {
    void setAfter(MonsterStats preview);
    void setBattlerId(String id);
    void setBefore(MonsterStats base);
}
