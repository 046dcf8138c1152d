package com.quaderio;

/**
 * The combo state of a game, as the game context hands it out.
 */
public class Combo {
}
