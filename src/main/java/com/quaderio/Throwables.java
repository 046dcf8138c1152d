package com.quaderio;

import com.quaderio.debug.Log;

/**
 * Reports caught throwables that the game recovers from.
 */
public final class Throwables {
    private Throwables() {
    }

    /** Logs the throwable with its stack trace as an error. */
    public static void report(Throwable throwable) {
        Log.logError(ThrowableUtils.getStackTraceString(throwable));
    }

    /** Logs the throwable with its stack trace as an error. */
    public static void log(Throwable throwable) {
        report(throwable);
    }

    /** Prints the throwable with its stack trace to the standard error stream. */
    public static void printStackTrace(Throwable throwable) {
        System.err.print(ThrowableUtils.getStackTraceString(throwable));
    }
}
