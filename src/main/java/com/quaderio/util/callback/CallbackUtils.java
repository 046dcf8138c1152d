/*
 * Keeps debugging records of callback events. Each CallbackEvent stores its creation time as
 * hours:minutes:seconds.milliseconds, a message, an id and up to ten lines of the call stack. A
 * CallbackLogger is an array of these events, and its constructor adds it to a shared static list,
 * so every logger built is reachable through activeLoggers.
 */
package com.quaderio.util.callback;

import com.badlogic.gdx.utils.Array;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Records callback events together with their time and call stack for debugging.
 */
public class CallbackUtils {
    public static class CallbackAlreadyCompletedException extends Exception {
    }

    public static class CallbackEvent {
        /**
         * Substrings that mark frames to skip at the top of a captured stack. Matching uses
         * contains, so any frame whose text includes one of them counts as a helper frame.
         */
        private static final String[] ignoredFrames = new String[]{"CallbackCounter", "CallbackUtils", "getStackTrace"};

        private static boolean isIgnoredFrame(String frame) {
            for (String fragment : ignoredFrames) {
                if (frame.contains(fragment)) {
                    return true;
                }
            }

            return false;
        }

        public final String message;
        public final int eventId;
        public final String timestamp;
        public final String[] stackTrace;

        public CallbackEvent(int eventId, String message) {
            this.timestamp = new SimpleDateFormat("HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
            this.stackTrace = captureStack(Thread.currentThread().getStackTrace());
            this.message = message;
            this.eventId = eventId;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();

            s.append(String.format("Event at %s: %d (%s)", timestamp, eventId, message));
            for (String line : stackTrace) {
                if (line != null) {
                    s.append("\n       " + line);
                }
            }
            return s.toString();
        }

        /**
         * Copies at most ten frames. Leading frames that match ignoredFrames are dropped, but once
         * one frame is kept every later frame is kept too, so only the top of the stack is
         * filtered. Unused slots stay null, which is why toString skips nulls; for example, a
         * 4-frame stack whose first 2 frames are ignored gives 2 lines and 8 nulls.
         */
        private String[] captureStack(StackTraceElement[] currentStack) {
            String[] stackLines = new String[10];
            int next = 0;
            for (StackTraceElement el : currentStack) {
                String line = el.toString();

                if (next > 0 || !isIgnoredFrame(line)) {
                    stackLines[next++] = line;
                }

                if (next >= stackLines.length) break;
            }

            return stackLines;
        }
    }

    public static class CallbackLogger extends Array<CallbackEvent> {
        /**
         * Static and shared by all loggers; the constructor adds each new logger to it.
         */
        public static Array<CallbackLogger> activeLoggers = new Array<>();

        public CallbackLogger() {
            activeLoggers.add(this);
        }

        public void flush() {
            for (CallbackEvent e : this) {
            }
        }

        public void log(int eventId, String message) {
            add(new CallbackEvent(eventId, message));
        }
    }
}
