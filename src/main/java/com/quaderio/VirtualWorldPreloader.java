package com.quaderio;

/**
 * Preloads a virtual world's assets before the world is shown.
 */
public class VirtualWorldPreloader {
    /** Posted when the assets of the world run by the given engine context have been loaded. */
    public static class PreloadDoneEvent extends Event {
        public final EngineContext context;

        public PreloadDoneEvent(EngineContext context) {
            this.context = context;
        }
    }
}
