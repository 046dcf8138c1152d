package com.quaderio;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

/**
 *  Registry of flag bits recorded per name.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class FlagRegistry {
    /**
     * Each name maps to the OR of every bit recorded for it.
     */
    private Map<String, Integer> flags = new HashMap<>();

    /**
     * Records the flag bits for the given name
     * @param flag the flag to add
     * @return true if none of the flag bits were present before
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean addFlag(String copyName, int flag) {
        boolean alreadyInItem = false;

        // Example: with 0b01 stored, adding 0b11 stores 0b11 and returns false because bit 0
        // overlapped.
        Integer currVal = flags.get(copyName);
        if(currVal != null) {
            alreadyInItem = (currVal & flag) != 0;
        } else {
            currVal = 0;
        }
        flags.put(copyName, currVal | flag);

        return !alreadyInItem;
    }
}
