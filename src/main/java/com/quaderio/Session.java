package com.quaderio;

/**
 * The session of the signed-in player that a game is played in.
 */
public class Session {
}
