package com.quaderio;

/**
 * The mode of a play session, passed to the server when the session spends energy.
 */
public class PlayMode {
}
