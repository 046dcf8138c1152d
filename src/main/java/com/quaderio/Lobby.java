package com.quaderio;

/**
 * The lobby that a game was set up from; the game context hands it to the parts that need it.
 */
public class Lobby {
}
