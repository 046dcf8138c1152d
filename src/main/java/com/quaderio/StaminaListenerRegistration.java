package com.quaderio;

/** Represents a registration for a stamina event listener. */
public class StaminaListenerRegistration {
    private StaminaEvents.StaminaEventListener listener;
    private GameContext context;

    void register() {
        // The listener is added to the StaminaEvents service and must be removed through the same
        // service.
        context.getService(StaminaEvents.class).addListener(listener);
    }

    void unregister() {
        context.getService(StaminaEvents.class).removeListener(listener);
    }
}
