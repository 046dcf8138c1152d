/*
 * Request payload for the "monster_decr_energy" endpoint, filled from an EnergyConfig.EnergyUse by
 * EnergyAPI.decrementEnergy; the response type adds nothing to APIResponse.
 */
package com.quaderio.energy.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

import java.io.Serializable;

public class DecrementEnergyRequest extends APIRequest<DecrementEnergyRequest.DecrementEnergyResponse> {
    public int amount;
    /**
     * The -1 defaults match EnergyUse, so an unset slider index arrives as -1 rather than 0.
     */
    public int slider_index = -1;
    public int engage_slider_index = -1;
    public String event_id;
    public String energy_type;
    public boolean save_me;
    public Integer team_index;
    public String borrow;
    public int song_index;
    public AutoSelectedTeam auto_team;
    public Array<String> minigame_boosters;


    public DecrementEnergyRequest() {
        super("monster_decr_energy");
    }

    public static class AutoSelectedTeam implements Serializable{
        Array<String> monsters;
    }

    public static class DecrementEnergyResponse extends APIResponse {
    }
}
