package com.quaderio;

/**
 * The save-me offer of a game; a game that has one offers the save-me screen at game over.
 */
public interface Scoreboard {
}
