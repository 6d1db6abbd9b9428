/*
 * Formats and parses the event tables' timestamp text with a fixed US locale, and builds display
 * pieces by parsing that text and reformatting it in the device locale. Unparsable input becomes
 * null from the parsers and an empty string from the display helpers.
 */
package com.selbero.azimov.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between dates and the "yyyy-MM-dd HH:mm:ss" text of the event tables, and picks the day,
 * month and year out of such text for date ranges.
 */
public final class DateFormatUtils {

    private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateFormatUtils() {
    }

    public static String format2(Date date) {
        // A new formatter is made on every call, because SimpleDateFormat keeps mutable state and
        // must not be shared between threads; null in gives null out.
        return date == null ? null : new SimpleDateFormat(DB_FORMAT, Locale.US).format(date);
    }

    /**
     * @return the date, or null for null or unparsable text
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DB_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The day of the month, e.g. "3"; empty for unparsable text. */
    public static String formatDay(String text) {
        return formatPart(text, "d");
    }

    /** The short month name, e.g. "Mar"; empty for unparsable text. */
    public static String formatMonth(String text) {
        return formatPart(text, "MMM");
    }

    /** The year, e.g. "2020"; empty for unparsable text. */
    public static String formatYear(String text) {
        return formatPart(text, "yyyy");
    }

    /** The date, e.g. "Mar 3, 2020"; empty for unparsable text. */
    public static String formatMonthDayYear(String text) {
        return formatPart(text, "MMM d, yyyy");
    }

    private static String formatPart(String text, String pattern) {
        Date date = parseDate(text);
        // Display text uses the default locale, so "2020-03-03 14:05:00" with "MMM" gives "Mar" on
        // an English device and a translated name elsewhere.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
