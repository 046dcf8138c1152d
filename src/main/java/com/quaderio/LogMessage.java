package com.quaderio;

/**
 * A message to log in place of a value that could not be had.
 */
public class LogMessage {
    private final String message;

    public LogMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
