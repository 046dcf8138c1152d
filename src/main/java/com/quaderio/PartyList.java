package com.quaderio;

/**
 * The layout table under the name that the party screens use.
 */
public class PartyList extends LayoutTable {
}
