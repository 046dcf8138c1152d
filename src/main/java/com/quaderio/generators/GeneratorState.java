/*
 * Classifies a generator into one of four states, each carrying a region string, by checks taken
 * in a fixed order.
 */
package com.quaderio.generators;

import com.quaderio.Generator;

public enum GeneratorState
{
    FILLING("filling"),
    FULL("full"),
    INACTIVE("empty"),
    LOCKED("locked");

    public final String region;

    public static GeneratorState of(Generator generator)
    {
        if (generator.isReady())
            return FULL;
        // Checked before the lock, so a locked generator with a level above zero reports FILLING.
        if (generator.getLevel() > 0)
            return FILLING;
        if (generator.isLocked())
            return LOCKED;
        return INACTIVE;
    }

    private GeneratorState(String region)
    {
        this.region = region;
    }
}
