// Stand-in for the Amazon Insights SDK's logger (com.amazon.insights), writing to the Android log.
package com.amazon.insights.core.log;

import android.util.Log;

public class Logger {
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    private static LogLevel level = LogLevel.WARN;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger a(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    /** Whether messages of the given level are written. */
    public boolean a(LogLevel messageLevel) {
        return messageLevel.ordinal() >= level.ordinal();
    }

    /** Verbose. */
    public void b(String message) {
        if (a(LogLevel.VERBOSE)) {
            Log.v(tag, message);
        }
    }

    /** Warning. */
    public void f(String message) {
        if (a(LogLevel.WARN)) {
            Log.w(tag, message);
        }
    }

    /** Information. */
    public void i(String message) {
        if (a(LogLevel.INFO)) {
            Log.i(tag, message);
        }
    }
}
