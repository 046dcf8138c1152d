package com.quaderio;

/**
 * How long the player has listened in one party.
 */
public class ListenStats {
    private double listenSeconds;

    public double getListenSeconds() {
        return listenSeconds;
    }

    public void setListenSeconds(double listenSeconds) {
        this.listenSeconds = listenSeconds;
    }
}
