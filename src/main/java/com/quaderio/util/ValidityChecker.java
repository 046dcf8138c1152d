package com.quaderio.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Checks typed names with the server: asks for a name once, remembers each answer, and reports
 * the state of the name to its listener.
 */
public class ValidityChecker {
    public enum ValidityState {
        NONE, CHECKING, VALID, INVALID
    }

    public interface Listener {
        /** Asks the server about the name; the answer comes back through setValidity. */
        void onCheck(String name);

        void onStatus(String name, ValidityState state, String message);
    }

    private static final class Result {
        final boolean valid;
        final String message;

        Result(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }
    }

    private final Listener listener;
    private final Map<String, Result> results = new HashMap<>();
    private ValidityState state = ValidityState.NONE;
    private String current;

    public ValidityChecker(Listener listener) {
        this.listener = listener;
    }

    public ValidityState getState() {
        return state;
    }

    /** Reports the known state of the name, or asks for it; an empty name has none. */
    public void check(String name) {
        current = name;
        if (name == null || name.isEmpty()) {
            report(name, ValidityState.NONE, null);
            return;
        }
        final Result result = results.get(name);
        if (result != null) {
            report(name, result.valid ? ValidityState.VALID : ValidityState.INVALID, result.message);
        } else {
            report(name, ValidityState.CHECKING, null);
            listener.onCheck(name);
        }
    }

    /** Records the answer for the name and reports it, unless check has moved to another name. */
    public void setValidity(String name, boolean valid, String message) {
        results.put(name, new Result(valid, message));
        if (current == null || Objects.equals(name, current)) {
            report(name, valid ? ValidityState.VALID : ValidityState.INVALID, message);
        }
    }

    private void report(String name, ValidityState newState, String message) {
        state = newState;
        listener.onStatus(name, newState, message);
    }
}
