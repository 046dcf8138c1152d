/*
 * Serializable results of an ended event: title, image links, tier names, and a place with its
 * reward list for both troop and individual.
 */
package com.quaderio.ui.popups.event;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class EventEndedData implements Serializable {

    public String title;
    public String crewUrl;
    public String tierUrl;
    public String imageUrl;
    public String crewTier;
    public String individualTier;

    public int troopPlace;
    public Array<Reward> troopRewards;
    public int individualPlace;
    public Array<Reward> individualRewards;

}
