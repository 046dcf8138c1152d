package com.quaderio.debug;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.Locale2;
import com.quaderio.DisplayFormatter;
import com.quaderio.StorageOptions;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Simple Logging mechanism. */
public final class Log {
    public enum Logging {
        Debug("DBG "), Error("ERR **"), Verbose("VRB"), Warning("WRN *");

        /** An abbreviation of the logging type. */
        public final String tag;

        private Logging(final String tag) {
            this.tag = tag;
        }
    }

    public interface Sink {
        /**
         * Write a string to the sink.
         * @param tag A short label for the write.
         * @param string Something to write to the sink.
         */
        void write(CharSequence tag, CharSequence string);
    }

    /**
     * Skips the first frames of the trace, which belong to getStackTrace itself and appendCaller.
     */
    private static final int STACK_OFFSET = 2;

    /**
     * Static and shared by all logs; it mutes stdout output and all verbose output, not the
     * platform sinks for other levels.
     */
    public static boolean silent;

    private static StorageOptions.StorageFlags cachedConfig;

    /** Verbose lines queued while verbose logging is disabled. */
    private static final Queue<String> pending = new ConcurrentLinkedQueue<String>();
    /** A reusable buffer for formatting. */
    private static final StringBuffer buffer = new StringBuffer(256 * 1024);
    /** A reusable Date for logging. */
    private static final Date date = new Date();
    /** A reusable FieldPosition for formatting. */
    private static final FieldPosition fieldPosition = new FieldPosition(DateFormat.DATE_FIELD);
    /** Formatters cached per locale. */
    private static final Map<Locale, Formatter> formatters = Collections.synchronizedMap(new HashMap<Locale, Formatter>());
    /**
     * SimpleDateFormat is not thread safe, so every use goes through timeLock.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    private static final Object timeLock = new Object();
    private static final Sink errorSink = (tag, message) -> Gdx.b.error(tag.toString(), message);
    private static final Sink warningSink = (tag, message) -> Gdx.b.log(tag.toString(), message);
    private static final Sink verboseSink = (tag, message) -> Gdx.b.log(tag.toString(), message);
    private static final Sink debugSink = (tag, message) -> Gdx.b.log(tag.toString(), message);

    /** A global Log. */
    private static final Log instance = new Log("QuadeRio", true, true, true);

    /** Log an error. */
    public static void logError(final Object message) {
        instance.error(message);
    }

    /** Log an error. */
    public static void logErrorArgs(final String format, final Object... params) {
        instance.errorFormat(format, params);
    }

    /** Formats a message and logs it as verbose when error logging is enabled. */
    public static void logErrorFormat(final String format, final Object... params) {
        // Checks the error flag but writes at verbose level, so the message also needs verbose
        // enabled to appear.
        if (instance.isErrorEnabled()) {
            instance.verbose(Log.format(Locale2.defaultLocale, format, params));
        }
    }

    /** Output a trace in the format methodName(a, b, ...) */
    public static void logTrace(final String format, final Object... params) {
        instance.traceCall(format, params);
    }

    /** Log a verbose message. General messages that drive the flow of the application, etc. */
    public static void logVerbose(final Object message) {
        instance.verbose(message);
    }

    /** Verbose logging message. General messages that drive the flow of the application, etc. */
    public static void logVerboseObject(final Object message) {
        instance.verbose(message);
    }

    /** Verbose logging message. General messages that drive the flow of the application, etc. */
    public static void logVerboseFormat(final String format, final Object... params) {
        if (instance.isVerboseEnabled()) {
            instance.verbose(Log.format(Locale2.defaultLocale, format, params));
        }
    }

    /** Short form of logVerboseFormat. */
    public static void logV(final String format, final Object... params) {
        logVerboseFormat(format, params);
    }

    /** Short form of logErrorArgs. */
    public static void logE(final String format, final Object... params) {
        logErrorArgs(format, params);
    }

    /** Logs an informational message at debug level. */
    public static void logI(final String format, final Object... params) {
        instance.debugFormat(format, params);
    }

    /** Log a warning message. */
    public static void logWarning(final Object message) {
        instance.warning(message);
    }

    /** Log a warning message. */
    public static void logWarningFormat(final String format, final Object... params) {
        if (instance.isWarningEnabled()) {
            instance.warning(Log.format(Locale2.defaultLocale, format, params));
        }
    }

    /** Log a fatal error. */
    public static void logErrorFatal(final Object message) {
        logError(message);
    }

    /** Short form of logVerboseFormat. */
    public static void logFormat(final String format, final Object... params) {
        logVerboseFormat(format, params);
    }

    /** Logs an informational message at debug level. */
    public static void info(final String message) {
        instance.debug(message);
    }

    /** Log a plain message. */
    public static void print(final String message) {
        logVerbose(message);
    }

    /** Log a warning message. */
    public static void warn(final String format, final Object... params) {
        logWarningFormat(format, params);
    }

    public static void dumpStackVerbose() {
        instance.dumpVerboseStack();
    }

    public static void dumpStackFor(final Logging type) {
        instance.dumpStack(type);
    }

    /** Append a timestamp to the buffer. */
    private static void appendTimestamp(final StringBuffer tempBuffer) {
        synchronized (timeLock) {
            date.setTime(System.currentTimeMillis());
            tempBuffer.append('[');
            timeFormat.format(date, tempBuffer, fieldPosition);
            tempBuffer.append("] ");
        }
    }

    /** Appends a timestamp and the first caller outside this class to the buffer, or the tag if there is none. */
    private static void appendCaller(final StringBuffer tempBuffer, final Object obj, final String tag) {
        // Taken before the timestamp so the frame depth is the same for every caller.
        final StackTraceElement[] caller = Thread.currentThread().getStackTrace();
        appendTimestamp(tempBuffer);
        final int len = caller.length;
        for (int x = STACK_OFFSET; x < len; x++) {
            final StackTraceElement element = caller[x];
            // Frames are matched by file name, so any caller whose source file is also named
            // Log.java is skipped too.
            final String className = element.getFileName();
            // Skip frames inside the logger itself.
            if (!className.equals("Log.java")) {
                final String name = className.replace(".java", "");
                tempBuffer.append(name);
                tempBuffer.append('(');
                // Writes the hash code of the logger object, not of the calling code.
                tempBuffer.append(obj.hashCode());
                tempBuffer.append(") ");
                tempBuffer.append('#');
                tempBuffer.append(element.getLineNumber());
                tempBuffer.append('[');
                tempBuffer.append(Thread.currentThread().getId());
                tempBuffer.append(']');
                return;
            }
        }
        // Reached only if every frame came from this file; the tag then replaces the caller.
        tempBuffer.append(' ');
        tempBuffer.append(tag);
    }

    /** Returns the logging flags from the app config, or defaults when no config is loaded. */
    private static StorageOptions.StorageFlags config() {
        // Nothing in this class assigns cachedConfig, so it stays null unless set elsewhere and
        // the app config is read on every call.
        if (cachedConfig != null) {
            return cachedConfig;
        }
        if (App.getConfig() == null) {
            final StorageOptions.StorageFlags flags = new StorageOptions.StorageFlags();
            // Before a config exists, verbose, warning and error output are on; debug stays off
            // because readOnly is not set.
            flags.visible = flags.locked = flags.hidden = true;
            return flags;
        }
        final StorageOptions.StorageFlags ret = App.getConfig().getLogConfig();
        // A config without flags yields default flags instead of null.
        return ret != null ? ret : new StorageOptions.StorageFlags();
    }

    /** Formats a string with a cached formatter for the locale. */
    private static synchronized String format(final Locale locale, final String string, final Object... params) {
        try {
            Formatter formatter = formatters.get(locale);
            if (formatter == null) {
                // One Formatter per locale, all writing into the shared buffer, which is cleared
                // before each use.
                formatters.put(locale, formatter = new Formatter(buffer, locale));
            }
            buffer.setLength(0);
            formatter.format(string, params);
            return buffer.toString();
        } catch (final Exception e) {
            // A bad format string or argument mismatch logs the raw inputs instead of throwing.
            return "[Error] string=" + string + " objects=" + Arrays.toString(params);
        }
    }

    /** Write a String to default output. */
    private static void printLine(final String message) {
        if (!silent) {
            System.out.println(message);
        }
    }

    /* Return log header string. */
    private static String header(final Object obj, final String tag) {
        // Pooled buffers let header run on many threads while format holds its lock.
        final StringBuffer tempBuffer = DisplayFormatter.bufferPool.obtain();
        try {
            appendCaller(tempBuffer, obj, tag);
            return tempBuffer.toString();
        } finally {
            DisplayFormatter.bufferPool.free(tempBuffer);
        }
    }

    /** The log name which will appear in the log output. */
    private final String name;
    /** Is verbose output enabled? */
    private boolean verboseEnabled;
    /** Is warning output enabled? */
    private boolean warningEnabled;
    /** Is debug output enabled? */
    private boolean debugEnabled;
    /** Is error output enabled? */
    private boolean errorEnabled;

    /**
     * Create a new Log with a name derived from the specified class.
     * @param clazz The class from which the name is derived.
     * @see Class#getSimpleName()
     */
    public Log(final Class<?> clazz) {
        this(clazz, true, true, true);
    }

    /**
     * Create a new Log with a name derived from the specified class and with the specified levels enabled.
     * @param clazz The class from which the name is derived.
     * @param verboseEnabled Is verbose logging enabled for this logger?
     * @param warningEnabled Is warning logging enabled for this logger?
     * @param errorEnabled Is error logging enabled for this logger?
     * @see Class#getSimpleName()
     */
    public Log(final Class<?> clazz, final boolean verboseEnabled, final boolean warningEnabled, final boolean errorEnabled) {
        this(clazz.getSimpleName(), verboseEnabled, warningEnabled, errorEnabled);
    }

    /**
     * Create a new Log with the specified name and with the specified levels enabled.
     * @param name The name of the log.
     * @param verboseEnabled Is verbose logging enabled for this logger?
     * @param warningEnabled Is warning logging enabled for this logger?
     * @param errorEnabled Is error logging enabled for this logger?
     */
    public Log(final String name, final boolean verboseEnabled, final boolean warningEnabled, final boolean errorEnabled) {
        // Always passes false for silent; setFlags ignores that argument anyway.
        this(name, false, verboseEnabled, warningEnabled, errorEnabled);
    }

    /**
     * Create a new Log with the specified name and with the specified levels enabled.
     * @param name The name of the log.
     * @param silent Not used by this logger.
     * @param verboseEnabled Is verbose logging enabled for this logger?
     * @param warningEnabled Is warning logging enabled for this logger?
     * @param errorEnabled Is error logging enabled for this logger?
     */
    public Log(final String name, final boolean silent, final boolean verboseEnabled, final boolean warningEnabled, final boolean errorEnabled) {
        this.name = name;
        this.debugEnabled = true;
        this.setFlags(silent, verboseEnabled, warningEnabled, errorEnabled);
    }

    /** Log a debug message. */
    public void debug(final Object msg) {
        if (isDebugEnabled()) {
            // A null message throws here, unlike verbose, which accepts null.
            final String string = msg.toString();
            if (Gdx.b != null) {
                writeLines(header(this, name), string, debugSink);
            } else {
                printLine("[" + name + "] " + string);
            }
        }
    }

    /** Log a debug message. */
    public void debugFormat(final String format, final Object... params) {
        if (isDebugEnabled()) {
            debug(format(Locale2.defaultLocale, format, params));
        }
    }

    /** Log an error. */
    public void error(final Object message) {
        if (isErrorEnabled()) {
            final String string = message.toString();
            if (Gdx.b != null) {
                writeLines(header(this, name), string, errorSink);
            } else {
                final StringBuffer tempBuffer = DisplayFormatter.bufferPool.obtain();
                try {
                    appendTimestamp(tempBuffer);
                    // With no platform, errors go to stderr and ignore the silent flag, unlike
                    // warnings and verbose output.
                    System.err.println(tempBuffer + " [" + name + "] " + string);
                } finally {
                    DisplayFormatter.bufferPool.free(tempBuffer);
                }
            }
        }
    }

    /** Log an error. */
    public void errorFormat(final String format, final Object... params) {
        if (isErrorEnabled()) {
            error(format(Locale2.defaultLocale, format, params));
        }
    }

    /** Returns true if logging of the given type is currently enabled. */
    public boolean isEnabled(final Logging type) {
        switch (type) {
            case Error:
                // Each level is tied to one storage flag: error to hidden, verbose to visible,
                // warning to locked.
                return errorEnabled && config().hidden;
            case Verbose:
                return verboseEnabled && config().visible;
            case Warning:
                return warningEnabled && config().locked;
            case Debug:
                return isDebugEnabled();
            default:
                throw new IllegalArgumentException("Unknown logging, " + type);
        }
    }

    /** Logs a message at the given {@link Logging} level. */
    public void log(final Logging type, final Object message) {
        switch (type) {
            case Error:
                error(message);
                break;
            case Verbose:
                verbose(message);
                break;
            case Warning:
                warning(message);
                break;
            case Debug:
                debug(message);
                break;
            default:
                throw new IllegalArgumentException("Unknown Logging, " + type);
        }
    }

    /** Output a trace in the format methodName(a, b, ...) */
    public void traceCall(final String format, final Object... params) {
        final StringBuilder builder = new StringBuilder();
        builder.append(format);
        builder.append("(");
        final int length = params.length;
        // Index of the last parameter; no separator is added after it, giving f("a", 1) for format
        // "f" and params "a", 1.
        final int x = length - 1;
        for (int i = 0; i < length; i++) {
            final Object o = params[i];
            if (o instanceof String) {
                builder.append("\"");
                builder.append(o);
                builder.append("\"");
            } else {
                builder.append(o);
            }
            if (i < x) {
                builder.append(", ");
            }
        }
        builder.append(")");
        verbose(builder);
    }

    /** Dump the call stack to the verbose category if it is enabled. */
    public void dumpVerboseStack() {
        dumpStack(Logging.Verbose);
    }

    /** Dump the call stack to the given category if it is enabled. */
    public void dumpStack(final Logging type) {
        if (!isEnabled(type)) {
            return;
        }
        // Dump the stack to the given tag.
        final StackTraceElement[] stack = (new Exception()).getStackTrace();
        final StringBuilder sb = new StringBuilder();
        sb.append("Dumping stack trace...\n");
        for (final StackTraceElement s : stack) {
            final String className = s.toString();
            // Leaves out frames from this package so the dump starts at the caller.
            if (!className.startsWith("com.quaderio.debug")) {
                sb.append("\t" + s.toString() + "\n");
            }
        }

        log(type, sb);
    }

    /**
     * Configures printing for this log.
     * @deprecated use the four-argument version
     */
    @Deprecated
    public void setFlagsLegacy(final boolean verboseEnabled, final boolean warningEnabled, final boolean errorEnabled) {
        this.verboseEnabled = verboseEnabled;
        this.warningEnabled = warningEnabled;
        this.errorEnabled = errorEnabled;
    }

    /**
     * Configures printing for this log.
     * @see #setFlagsLegacy
     */
    public void setFlags(final boolean silent, final boolean verboseEnabled, final boolean warningEnabled, final boolean errorEnabled) {
        this.verboseEnabled = verboseEnabled;
        this.warningEnabled = warningEnabled;
        this.errorEnabled = errorEnabled;
    }

    /** Log a verbose message. General messages that drive the flow of the application, etc. */
    public void verbose(final Object message) {
        if (isVerboseEnabled()) {
            // A null message logs as "null".
            final String string = String.valueOf(message);
            if (Gdx.b != null) {
                writeLines(header(this, name), string, verboseSink);
            } else {
                printLine(header(this, name) + ' ' + string);
            }
        } else {
            pending.add(String.valueOf(message));
        }
    }

    /** Log a verbose message. General messages that drive the flow of the application, etc. */
    public void verbose(final String format, final Object... params) {
        verboseFormat(format, params);
    }

    public void verboseFormat(final String format, final Object... params) {
        if (isVerboseEnabled()) {
            verbose(format(Locale2.defaultLocale, format, params));
        }
    }

    /** Log a warning message. */
    public void warning(final Object message) {
        if (isWarningEnabled()) {
            final String string = message.toString();
            if (Gdx.b != null) {
                writeLines(header(this, name), string, warningSink);
            } else {
                final StringBuffer tempBuffer = DisplayFormatter.bufferPool.obtain();
                try {
                    appendTimestamp(tempBuffer);
                    printLine(tempBuffer + " WARNING! [" + name + "] " + string);
                } finally {
                    DisplayFormatter.bufferPool.free(tempBuffer);
                }
            }
        }
    }

    /** Log a warning message. */
    public void warningFormat(final String format, final Object... params) {
        if (isWarningEnabled()) {
            warning(format(Locale2.defaultLocale, format, params));
        }
    }

    /** Log a debug message. */
    public void debugf(final String format, final Object... params) {
        debugFormat(format, params);
    }

    /** Logs an informational message at debug level. */
    public void info(final String format, final Object... params) {
        debugFormat(format, params);
    }

    public void infof(final String format, final Object... params) {
        debugFormat(format, params);
    }

    public void infoFormat(final String format, final Object... params) {
        debugFormat(format, params);
    }

    /** Log a plain message. */
    public void printf(final String format, final Object... params) {
        verboseFormat(format, params);
    }

    public void verboseArgs(final String format, final Object... params) {
        verboseFormat(format, params);
    }

    /** Log a warning message. */
    public void warnf(final String format, final Object... params) {
        warningFormat(format, params);
    }

    private int maxLineLength() {
        // With no known platform type, lines are not split.
        if (Gdx.b.getType() == null) {
            return 0;
        }

        switch (Gdx.b.getType()) {
            case iOS: return 1000;
            case Android: return 4000;
            default: return 0;
        }
    }

    private boolean isDebugEnabled() {
        return debugEnabled && config().readOnly;
    }

    private boolean isErrorEnabled() {
        return errorEnabled && config().hidden;
    }

    private boolean isVerboseEnabled() {
        // Verbose is the only level the static silent flag suppresses.
        return !silent && verboseEnabled && config().visible;
    }

    private boolean isWarningEnabled() {
        return warningEnabled && config().locked;
    }

    private void writeLines(final String header, final String message, final Sink sink) {
        final int max = maxLineLength();
        // Long messages are cut into chunks of max characters because platform consoles truncate
        // long lines. For 2500 characters on iOS (max 1000), lines is 2 and chunks are 0-1000,
        // 1000-2000 and 2000-2500.
        if (max > 0 && message.length() > max) {
            final int lines = message.length() / max;

            for (int i = 0; i <= lines; i++) {
                // An exact multiple, such as 2000 characters, makes the last pass write an empty
                // string: at i = 2, 3000 >= 2000 takes substring(2000), which is "".
                if (max * (i + 1) >= message.length()) {
                    sink.write(header, message.substring(i * max));
                } else {
                    sink.write(header, message.substring(i * max, max * (i + 1)));
                }
            }
        } else {
            sink.write(header, message);
        }
    }
}
