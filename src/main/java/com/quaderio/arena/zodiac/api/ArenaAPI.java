/*
 * Pairs each zodiac action (show, unlock, level up) with a request class that passes its endpoint
 * name to the APIRequest constructor and, through its type parameter, names the response class it
 * expects; every response class carries a ZodiacOffer.
 */
package com.quaderio.arena.zodiac.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Zodiac requests and responses.
 */
public class ArenaAPI {
    /**
     * Request the zodiac offer
     */
    public static class ZodiacShowRequest extends APIRequest<ZodiacShowResponse> {
        /**
         * Sign the request targets; a new request leaves it null until the caller sets it.
         */
        public String zodiac;

        public ZodiacShowRequest () {
            super ("monster_zodiac_show");
        }
    }

    public static class ZodiacShowResponse extends APIResponse {
        public ZodiacOffer offer;
    }

    /**
     * Request to unlock the zodiac offer
     */
    public static class ZodiacUnlockRequest extends APIRequest<ZodiacUnlockResponse> {
        public String zodiac;

        public ZodiacUnlockRequest () {
            super ("monster_zodiac_unlock");
        }
    }

    public static class ZodiacUnlockResponse extends APIResponse {
        public ZodiacOffer offer;
    }

    /**
     * Request to level up the zodiac sign
     */
    public static class ZodiacLevelRequest extends APIRequest<ZodiacLevelResponse> {
        public String zodiac;

        public ZodiacLevelRequest () {
            super ("monster_zodiac_level");
        }
    }

    public static class ZodiacLevelResponse extends APIResponse {
        /**
         * Outcome of the level-up attempt, sent alongside the offer.
         */
        public boolean levelUpSuccess;
        public ZodiacOffer offer;
    }
}
