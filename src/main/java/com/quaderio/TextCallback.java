package com.quaderio;

/**
 * Told the outcome of a request: run() on success, run(message) on failure, with the error
 * message or null.
 */
public interface TextCallback {
    void run();

    void run(String message);
}
