package com.quaderio;

/**
 * Where an energy purchase was launched from: run, it takes the player back there (when the sale
 * is dismissed).
 */
public interface LaunchOrigin extends Task {
}
