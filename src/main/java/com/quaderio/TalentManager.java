package com.quaderio;

/** Manages the player's talents; inactive while no user is logged in. */
public class TalentManager {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
