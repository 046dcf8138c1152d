package com.quaderio;

/**
 * A player's record as stored on the game platform's service; it is passed whole between the
 * service and the client.
 */
public class PlayerRecord {
}
