/*
 * A no-op EventCallback, shared through its single instance, with no others possible.
 */
package com.quaderio;

final class EmptyEventCallback implements LeaderboardEventFactory.EventCallback {
    static final LeaderboardEventFactory.EventCallback instance = new EmptyEventCallback();

    private EmptyEventCallback() {
    }
}
