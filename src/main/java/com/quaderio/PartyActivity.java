package com.quaderio;

/**
 * What a party is doing at the moment, as the server sends it.
 */
public class PartyActivity {
}
