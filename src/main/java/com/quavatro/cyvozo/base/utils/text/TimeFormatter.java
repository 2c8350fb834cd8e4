/*
 * Formats timestamps with cached SimpleDateFormat patterns. It also renders millisecond durations
 * through its own pattern syntax, in which runs of d, h, m and s become zero-padded counts. A unit
 * shows only the remainder left by the next larger unit when that larger letter also appears in
 * the pattern; otherwise it shows the full total.
 */
package com.quavatro.cyvozo.base.utils.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    /** Cache of date formats, keyed by pattern. */
    private static final Map<String, SimpleDateFormat> formatCache = new HashMap<>();

    /**
     * Formats are cached per pattern with the locale at first use; SimpleDateFormat is not
     * thread-safe, so format2 locks the instance while using it.
     */
    static DateFormat getFormat(String pattern) {
        // Lookup and insert share one lock, so two threads asking for a new pattern get the same
        // instance.
        synchronized (formatCache) {
            SimpleDateFormat format = formatCache.get(pattern);
            if (format == null) {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
                formatCache.put(pattern, format);
            }
            return format;
        }
    }

    /**
     * The long is boxed, and DateFormat.format(Object) reads a Number as epoch milliseconds.
     */
    public static String format2(long timestamp, String pattern) {
        DateFormat format = getFormat(pattern);
        synchronized (format) {
            return format.format(timestamp);
        }
    }

    /**
     * For example, 3,725,000 ms with "hh:mm:ss" gives "01:02:05". With "mm:ss" there is no h, so
     * minutes are the total and the result is "62:05".
     */
    public static String formatDuration(long ms, final String format) {
        StringBuilder sb = new StringBuilder(format);
        int length = format.length();

        // These flags scan the whole pattern, so a letter anywhere, even in literal text, switches
        // the unit below it to remainder mode.
        boolean hasDays = format.indexOf('d') != -1;
        boolean hasHours = format.indexOf('h') != -1;
        boolean hasMinutes = format.indexOf('m') != -1;

        for (int i = 0; i<length; /*adjusted below*/) {
            char c = sb.charAt(i);

            // count the number of sequential occurrences of c
            int n = 1;
            // The run length becomes the minimum width, so "h" shows 5 while "hh" shows 05.
            while (i + n < length && sb.charAt(i + n) == c) {
                n++;
            }

            // figure out the duration component
            String part = null;
            switch (c) {
                case 'd': {
                    int d = extractDays(ms);
                    part = padNumber(d, n);
                    break;
                }

                case 'h': {
                    int h = extractHours(ms, hasDays);
                    part = padNumber(h, n);
                    break;
                }

                case 'm': {
                    int m = extractMinutes(ms, hasHours);
                    part = padNumber(m, n);
                    break;
                }

                case 's': {
                    int s = extractSeconds(ms, hasMinutes);
                    part = padNumber(s, n);
                    break;
                }
            }

            if (part != null) {
                // substitute in the new value
                sb.replace(i, i+n, part);
                // Skips past the inserted digits and rereads the length, because the text may
                // grow, as when "m" becomes "123".
                i = i + part.length();
                length = sb.length();
            } else {
                // Any other run, such as a colon, is copied unchanged.
                i = i + n;
            }
        }

        return sb.toString();
    }

    private static int extractDays(long ms) {
        return (int)TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * When the pattern has days, whole days are subtracted first, which keeps non-negative input
     * in the range 0 to 23.
     */
    private static int extractHours(long ms, boolean hasDays) {
        if (hasDays) {
            long days = TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS);
            long remaining = ms - TimeUnit.DAYS.toMillis(days);
            return (int)TimeUnit.HOURS.convert(remaining, TimeUnit.MILLISECONDS);
        } else {
            return (int)TimeUnit.HOURS.convert(ms, TimeUnit.MILLISECONDS);
        }
    }

    private static int extractMinutes(long ms, boolean hasHours) {
        if (hasHours) {
            long hours = TimeUnit.HOURS.convert(ms, TimeUnit.MILLISECONDS);
            long remaining = ms - TimeUnit.HOURS.toMillis(hours);
            return (int)TimeUnit.MINUTES.convert(remaining, TimeUnit.MILLISECONDS);
        } else {
            return (int)TimeUnit.MINUTES.convert(ms, TimeUnit.MILLISECONDS);
        }
    }

    private static int extractSeconds(long ms, boolean hasMinutes) {
        if (hasMinutes) {
            long minutes = TimeUnit.MINUTES.convert(ms, TimeUnit.MILLISECONDS);
            long remaining = ms - TimeUnit.MINUTES.toMillis(minutes);
            return (int)TimeUnit.SECONDS.convert(remaining, TimeUnit.MILLISECONDS);
        } else {
            return (int)TimeUnit.SECONDS.convert(ms, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A width of 2 builds "%02d". Longer numbers are not cut, so 100 stays "100".
     */
    private static String padNumber(int number, int digits) {
        return String.format(Locale.getDefault(), "%0" + digits + "d", number);
    }
}
