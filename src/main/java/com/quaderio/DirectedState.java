package com.quaderio;

import com.quaderio.vw.util.HorizontalDirection;

import java.util.HashMap;
import java.util.Map;

/**
 * Identifies an animation state and facing direction. The full name is the capitalized direction followed by the
 * capitalized state.
 */
public class DirectedState {
    private static final Object lock = new Object();
    /**
     * Interns one instance per state and direction pair, guarded by lock, so instances can be
     * compared by reference.
     */
    private static final Map<String, Map<HorizontalDirection, DirectedState>> cache = new HashMap<>();

    /**
     * Extracts the state and direction elements of a fullState String.
     *
     * @param fullState The full name of the state in camelCase
     * @return DirectedState object
     * @throws IllegalArgumentException if full state is empty
     * @throws IllegalArgumentException if the full state cannot be parsed
     * @throws IllegalArgumentException if the state elements are not camel case
     */
    public static DirectedState parseFullState(String fullState) {
        fullState = Preconditions.checkNotNull(fullState);
        final int length = fullState.length();
        if (length == 0) {
            throw new IllegalArgumentException("fullState not be empty");
        }

        // Skips the leading lowercase run, which is ignored. The direction starts at the first
        // capital after it and ends before the next capital, where the state begins.
        int start = 1;
        // Start after the first letter so that any states starting with a capital will not be considered directions
        // Each state must be defined in lower case letters except for the first character.
        while ((start < length) && !Character.isUpperCase(fullState.charAt(start))) {
            start++;
        }

        for (int index = start + 1; index < length; index++) {
            if (Character.isUpperCase(fullState.charAt(index))) {
                // Example: "walkLeftFront" gives direction "Left" and state "Front", which become
                // "left" and "front".
                String state = fullState.substring(index);
                String direction = fullState.substring(start, index);
                // Ensure that the state is lowercase
                for (int i = 1, end = state.length(); i < end; i++) {
                    if (Character.isUpperCase(state.charAt(i))) {
                        throw new IllegalArgumentException("State element must be camel cased, fullState='" + fullState + "' state='" + state + "' direction='" + direction + "'");
                    }
                }
                return DirectedState.of(state.toLowerCase(), HorizontalDirection.fromString(direction.toLowerCase()));
            }
        }
        throw new IllegalArgumentException("Unable to parse fullState='" + fullState + "'");
    }

    /**
     * Creates a DirectedState from an existing HorizontalDirection for the default front state
     */
    public static DirectedState forDirection(final HorizontalDirection direction) {
        return of("front", direction);
    }

    public static DirectedState of(final String state, final HorizontalDirection direction) {
        synchronized (DirectedState.lock) {
            Map<HorizontalDirection, DirectedState> map = cache.get(state);
            if (map == null) {
                cache.put(state, map = new HashMap<>());
            }
            DirectedState directedState = map.get(direction);
            if (directedState == null) {
                // Names with capitals are refused, but only when no cached entry exists yet.
                if (!state.equals(state.toLowerCase())) {
                    throw new IllegalArgumentException();
                }
                map.put(direction, directedState = new DirectedState(state, direction));
            }
            return directedState;
        }
    }

    public final String state;

    public final HorizontalDirection direction;

    private final String fullName;

    private DirectedState(final String state, final HorizontalDirection direction) {
        this.state = Preconditions.checkNotNull(state);
        this.direction = Preconditions.checkNotNull(direction);
        // Full name is direction + state with first character capitalized
        fullName = TextFormatter.capitalize(direction.toWireName()) + TextFormatter.capitalize(state);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof DirectedState) {
            DirectedState other = (DirectedState) obj;
            if (other.direction != direction) {
                return false;
            }
            if (!other.state.equals(state)) {
                return false;
            }
            // A matching state and direction must give the same full name; otherwise an exception
            // is thrown.
            if (!other.fullName.equals(fullName)) {
                throw new IllegalArgumentException();
            }
            return true;
        }
        return false;
    }

    public String getFullName() {
        return fullName;
    }

    @Override
    public String toString() {
        return String.format("<State state=\"%s\" facing=\"%s\"/>", state, direction);
    }
}
