package com.quaderio;

/**
 * The events between the virtual world engine and the screen that shows it.
 */
public final class EngineEvents {
    private EngineEvents() {
    }

    /** The device back button, handed to the engine while it takes input. */
    public static class BareEvent extends Event {
    }

    /** Switches whether the engine takes the back button. */
    public static class FlagEvent extends Event {
        public final boolean enabled;

        public FlagEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
