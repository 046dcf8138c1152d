/*
 * Holds three fixed integer resource ids in the nested Ids class, set in its static block the
 * first time Ids is used.
 */
package com.quaderio;

/**
 * Android resource ids.
 */
public final class ResourceIds {
    public static final class Ids {
        public static final int primaryId;
        public static final int secondaryId;
        public static final int tertiaryId;

        static {
            primaryId = 2131230813;
            secondaryId = 2131230902;
            tertiaryId = 2131230916;
        }
    }
}
