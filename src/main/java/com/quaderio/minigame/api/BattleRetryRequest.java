/*
 * A request named "monster_battle_retry" that carries an event id; its response type is the energy
 * decrement response.
 */
package com.quaderio.minigame.api;

import com.quaderio.Preconditions;
import com.quaderio.energy.api.DecrementEnergyRequest;
import com.quaderio.net.http.APIRequest;

public class BattleRetryRequest extends APIRequest<DecrementEnergyRequest.DecrementEnergyResponse> {
    public String event_id;

    public BattleRetryRequest(String eventId) {
        super("monster_battle_retry");
        this.event_id = Preconditions.c(eventId);
    }
}
