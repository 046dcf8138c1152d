package com.quaderio;

/**
 * The live state of a party as the server sends it.
 */
public class PartyState {
}
