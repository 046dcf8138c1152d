/*
 * Formats durations and points in time for display, and models a point in time as epoch
 * milliseconds. TimeStyle chooses between unit text built by appendUnits, clock-style digits from
 * appendNumeric, and date patterns applied through formatDate. Timestamp wraps the milliseconds
 * with comparisons against the system clock and with numeric or ISO parsing. Countdown extends it
 * for end times that are serialized as seconds left. The private formatting path goes through
 * formatDate, which locks each shared format while it runs.
 */
package com.quaderio.util;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Points in time, countdowns and the ways the game prints them.
 */
public class TimeUtils {
    /**
     * These formats use the default locale and time zone and are shared statically across callers.
     */
    public static final SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("h:mm a");
    public static final SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d");
    public static final SimpleDateFormat dayTimeFormat = new SimpleDateFormat("d h:mm a");
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("M/d/yy");
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");

    /**
     * Unit lengths run from largest to smallest and match UNIT_NAMES by index; appendUnits relies
     * on this order to find the first unit that fits and to take each unit as the remainder of the
     * one before.
     */
    private static final long[] UNIT_MILLIS = {TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)};
    private static final char[] UNIT_NAMES = {'d', 'h', 'm', 's'};

    /** How a time is printed: durations in milliseconds, or for the timestamp styles a point in time. */
    public enum TimeStyle {
        /** The two largest units, for example "2h 5m". */
        SHORT,
        /** Every unit from the largest down to seconds, for example "2h 5m 0s". */
        FULL,
        /** The time elapsed, in its largest unit. */
        SINCE,
        /** The time of day for today, else the month and day. */
        HUMAN_TIMESTAMP,
        /** The largest unit only, for example "2h". */
        SHORT_TRUNCATED,
        /** Hours, minutes and seconds as digits, for example "1:02:03" or "2:03". */
        NUMERIC_HOURS,
        /** The largest unit only. */
        EXTRA_SHORT,
        /** The time of day. */
        SIMPLE_TIMESTAMP;

        public String format(final long millis) {
            return format(millis, new StringBuffer()).toString();
        }

        /** Appends the formatted time to the buffer and returns it. */
        public StringBuffer format(final long millis, final StringBuffer out) {
            switch (this) {
                case SHORT:
                    appendUnits(out, millis, 2, false);
                    break;
                case FULL:
                    appendUnits(out, millis, UNIT_MILLIS.length, true);
                    break;
                case SINCE:
                case SHORT_TRUNCATED:
                case EXTRA_SHORT:
                    appendUnits(out, millis, 1, false);
                    break;
                case NUMERIC_HOURS:
                    appendNumeric(out, millis);
                    break;
                case HUMAN_TIMESTAMP:
                    final Date date = new Date(millis);
                    // The same-day check uses the default calendar, so a time from today prints as
                    // the clock time and any other day prints in the M/d/yy pattern.
                    out.append(formatDate(isSameDay(date, new Date()) ? simpleTimeFormat : shortDateFormat, date));
                    break;
                case SIMPLE_TIMESTAMP:
                    out.append(formatDate(simpleTimeFormat, new Date(millis)));
                    break;
            }
            return out;
        }

        private static void appendUnits(final StringBuffer out, final long millis, final int maxUnits, final boolean keepZeros) {
            // Negative durations are clamped, so an expired countdown prints as "0s".
            final long rest = Math.max(0, millis);
            int start = 0;
            // Skips units larger than the duration but stops at seconds, so anything under a
            // second still prints one unit; for 7,500,000 ms the day is skipped and start ends at
            // 1, the hours.
            while (start < UNIT_MILLIS.length - 1 && rest < UNIT_MILLIS[start]) {
                start++;
            }
            // For SHORT in that trace, end is min(4, 1 + 2) = 3, covering hours and minutes.
            final int end = Math.min(UNIT_MILLIS.length, start + maxUnits);
            for (int i = start; i < end; i++) {
                // Each value is the remainder after the next larger unit, divided by this unit;
                // days take the whole total, because modulo Long.MAX_VALUE leaves it unchanged.
                // Tracing 7,500,000 ms: 7,500,000 / 3,600,000 = 2 hours, then 300,000 / 60,000 = 5
                // minutes, giving "2h 5m", and FULL adds " 0s".
                final long value = rest % (i == 0 ? Long.MAX_VALUE : UNIT_MILLIS[i - 1]) / UNIT_MILLIS[i];
                // Zero units after the first are dropped unless kept, so 3,605,000 ms in SHORT
                // prints "1h" rather than "1h 0m"; the leading unit always prints.
                if (value == 0 && i > start && !keepZeros) {
                    continue;
                }
                if (i > start) {
                    out.append(' ');
                }
                out.append(value).append(UNIT_NAMES[i]);
            }
        }

        private static void appendNumeric(final StringBuffer out, final long millis) {
            // Sub-second remainders are truncated and negative input is clamped to zero.
            final long totalSeconds = Math.max(0, millis) / 1000;
            final long hours = totalSeconds / 3600;
            final long minutes = totalSeconds / 60 % 60;
            final long seconds = totalSeconds % 60;
            // Hours appear only when nonzero, and only then are minutes padded: 3,723,000 ms gives
            // "1:02:03" while 123,000 ms gives "2:03".
            if (hours > 0) {
                out.append(hours).append(':');
                if (minutes < 10) {
                    out.append('0');
                }
            }
            out.append(minutes).append(':');
            if (seconds < 10) {
                out.append('0');
            }
            out.append(seconds);
        }
    }

    /** A point in time, in milliseconds since the epoch. */
    public static class Timestamp implements Comparable<Timestamp> {
        public final long millis;

        /** The current time. */
        public Timestamp() {
            this(System.currentTimeMillis());
        }

        public Timestamp(final long millis) {
            this.millis = millis;
        }

        /** Reads an ISO 8601 date, or a number of milliseconds. */
        public Timestamp(final String text) {
            this(parse(text));
        }

        private static long parse(final String text) {
            // The text is trimmed first, so a null argument throws a NullPointerException here.
            final String value = text.trim();
            try {
                // Plain digits, including a leading minus, are taken as epoch milliseconds.
                return Long.parseLong(value);
            } catch (final NumberFormatException e) {
                try {
                    // Dates with an explicit offset are read here; otherwise Instant.parse is
                    // tried, and if that also fails its exception reaches the caller.
                    return OffsetDateTime.parse(value).toInstant().toEpochMilli();
                } catch (final RuntimeException e2) {
                    return Instant.parse(value).toEpochMilli();
                }
            }
        }

        public static Timestamp now() {
            return new Timestamp();
        }

        public static Timestamp zero() {
            return new Timestamp(0L);
        }

        public static Timestamp fromNow(final long amount, final TimeUnit unit) {
            return fromNowMillis(unit.toMillis(amount));
        }

        public static Timestamp fromNowMillis(final long millis) {
            return new Timestamp(System.currentTimeMillis() + millis);
        }

        public static Timestamp ago(final long amount, final TimeUnit unit) {
            return new Timestamp(System.currentTimeMillis() - unit.toMillis(amount));
        }

        public static GdxJson.c<Timestamp> jsonSerializer() {
            return new GdxJson.c<Timestamp>() {
                @Override
                public void b(final GdxJson json, final Timestamp object, final Class knownType) {
                    json.b(object.millis, Long.class, null);
                }

                @Override
                public Timestamp c(final GdxJson json, final Object jsonData, final Class type) {
                    // Numbers are taken as milliseconds; any other non-null value goes through its
                    // string form to the String constructor, so numeric text and ISO dates both
                    // read back.
                    if (jsonData instanceof Number) {
                        return new Timestamp(((Number) jsonData).longValue());
                    }
                    return jsonData == null ? null : new Timestamp(jsonData.toString());
                }
            };
        }

        public long getMillis() {
            return millis;
        }

        public long getTime() {
            return millis;
        }

        /** Milliseconds until this time; negative once it has passed. */
        public long remainingMillis() {
            // Reads the system clock on every call, so results change between calls and the checks
            // built on it can flip from one call to the next.
            return millis - System.currentTimeMillis();
        }

        public long getRemainingMillis() {
            return remainingMillis();
        }

        /** Milliseconds since this time; negative while it is still ahead. */
        public long elapsedMillis() {
            return System.currentTimeMillis() - millis;
        }

        public long getElapsedSeconds() {
            // Truncates toward zero, so 1,999 ms elapsed gives 1 second.
            return TimeUnit.MILLISECONDS.toSeconds(elapsedMillis());
        }

        public boolean isExpired() {
            // A time equal to now counts as expired; isInFuture is its exact complement.
            return remainingMillis() <= 0;
        }

        public boolean hasPassed() {
            return isExpired();
        }

        public boolean isInFuture() {
            return remainingMillis() > 0;
        }

        public boolean isFuture() {
            return isInFuture();
        }

        public boolean isAfter(final Timestamp other) {
            return millis > other.millis;
        }

        public boolean isBefore(final Timestamp other) {
            return millis < other.millis;
        }

        public int compareMillis(final Timestamp other) {
            return Long.compare(millis, other.millis);
        }

        @Override
        public int compareTo(final Timestamp other) {
            return compareMillis(other);
        }

        @Override
        public boolean equals(final Object o) {
            // Equality and ordering look only at millis, so a Countdown and a Timestamp with the
            // same millis are equal.
            return o instanceof Timestamp && ((Timestamp) o).millis == millis;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(millis);
        }

        /** The time as an ISO 8601 date, which the String constructor reads back. */
        @Override
        public String toString() {
            // Produces the UTC instant form ending in "Z", which parse accepts.
            return Instant.ofEpochMilli(millis).toString();
        }
    }

    /** A time that is counted down to, given as the seconds left when it was made. */
    public static class Countdown extends Timestamp {
        public Countdown(final float seconds) {
            // The seconds become milliseconds truncated toward zero, limited by float precision
            // for large values, and the end is fixed against the clock at construction.
            super(System.currentTimeMillis() + (long) (seconds * 1000f));
        }

        public Countdown(final Timestamp end) {
            super(end.millis);
        }

        /** The countdown of the seconds under the key, or null when the key is missing. */
        public static Countdown fromMap(final GdxMap<?, ?> map, final String key) {
            return map.a(key) ? new Countdown(map.d(key)) : null;
        }

        public static GdxJson.c<Countdown> countdownSerializer() {
            return new GdxJson.c<Countdown>() {
                @Override
                public void b(final GdxJson json, final Countdown object, final Class knownType) {
                    json.b(object.getSecondsLeft(), Float.class, null);
                }

                @Override
                public Countdown c(final GdxJson json, final Object jsonData, final Class type) {
                    if (jsonData == null) {
                        return null;
                    }
                    // Reading restarts from the stored seconds left at the moment of reading, so
                    // the end moves later by however long the value sat stored, and a finished
                    // countdown stored as 0 ends at read time; text that Float.parseFloat rejects
                    // throws NumberFormatException.
                    return new Countdown(jsonData instanceof Number ? ((Number) jsonData).floatValue() : Float.parseFloat(jsonData.toString()));
                }
            };
        }

        /** Reads and writes a countdown as its seconds left, for Moshi. */
        public static class CountdownSerializer {
            @FromJson
            public Countdown fromJson(final float seconds) {
                return new Countdown(seconds);
            }

            @ToJson
            public float toJson(final Countdown countdown) {
                // Uses the same seconds-left form as countdownSerializer, so the end time is
                // re-based on the clock when read back.
                return countdown.getSecondsLeft();
            }
        }

        float getSecondsLeft() {
            // Clamped at zero and kept in fractional seconds: 1,500 ms left gives 1.5.
            return Math.max(0, remainingMillis()) / 1000f;
        }

        public long getMillisLeft() {
            return remainingMillis();
        }

        public boolean isFinished() {
            return isExpired();
        }

        public boolean isRunning() {
            return isInFuture();
        }

        /** Whether the countdown still runs at the given time. */
        public boolean isActive(final Timestamp at) {
            // The comparison is strict, so a countdown ending exactly at the given time is no
            // longer active.
            return millis > at.millis;
        }
    }

    public static boolean isSameDay(final Date a, final Date b) {
        final Calendar first = Calendar.getInstance();
        first.setTime(a);
        final Calendar second = Calendar.getInstance();
        second.setTime(b);
        // Both calendars use the default time zone, and comparing the year together with the day
        // of year keeps the same day number in different years from matching.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the date lies no more than the given milliseconds from now. */
    public static boolean isWithin(final Date date, final int millis) {
        // The distance is absolute, so dates both before and after now count, and the int
        // parameter caps the window near 24.8 days.
        return Math.abs(System.currentTimeMillis() - date.getTime()) <= millis;
    }

    public static String monthName(final Date date) {
        return formatDate(monthFormat, date);
    }

    public static String weekdayName(final Date date) {
        return formatDate(weekdayFormat, date);
    }

    private static String formatDate(final SimpleDateFormat format, final Date date) {
        // Locks the shared format for the call because SimpleDateFormat keeps mutable state while
        // it formats.
        synchronized (format) {
            return format.format(date);
        }
    }
}
