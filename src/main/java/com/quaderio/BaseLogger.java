package com.quaderio;

/**
 * Logging and localization hooks. This implementation ignores every message
 * and returns localization keys unchanged.
 */
public class BaseLogger {
    /**
     * Every method here discards its arguments, so callers must not rely on any output.
     */
    public void log(String module, String message) {
    }

    public void trace(String module, String message) {
    }

    public void notice(String module, String message) {
    }

    public void info(String module, String message) {
    }

    public void debug(String module, String message) {
    }

    public void verbose(String module, String message) {
    }

    public void fatal(String module, String message) {
    }

    public void fatal(String module, String message, Throwable e) {
    }

    public void error(String logType, String message) {
    }

    public void error(String logType, String message, Throwable t) {
    }

    public void warn(String logType, String message) {
    }

    public void warn(String logType, String message, Throwable t) {
    }

    /**
     * Translate a key.
     *
     * @param type The type the key belongs to.
     * @param key  The key to translate.
     * @return The key unchanged.
     */
    public String localize(Class<?> type, String key) {
        // Returns the key unchanged, so user-visible text shows the raw keys.
        return key;
    }
}
