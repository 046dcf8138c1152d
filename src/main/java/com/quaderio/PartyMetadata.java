package com.quaderio;

/**
 * Descriptive data of a party, as the server sends it.
 */
public class PartyMetadata {
}
