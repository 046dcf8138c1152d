package com.quaderio;

/**
 * An event posted within a running game.
 */
public class GameEvent extends Event {
}
