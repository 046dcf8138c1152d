/*
 * Pairs a name with a float multiplier; BattlerDefinition holds one as its rarity.
 */
package com.quaderio;

public interface ElementInfo {
    String getName();

    float getMultiplier();
}
