package com.quaderio;

/**
 * Creates the local user of a new install; posts {@link UserCreatedEvent} once the user exists.
 */
public final class LocalUserCreationSystem {
    private LocalUserCreationSystem() {
    }

    /** Posted when the local user has been created. */
    public static class UserCreatedEvent extends Event {
    }
}
