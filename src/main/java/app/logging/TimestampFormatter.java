package app.logging;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class provides means to print the timestamps in a human friendly
 * format, because the value returned by System.currentTimeMillis() may
 * be hard to understand. It does not use the DateFormat class.
 */
public class TimestampFormatter {

    /**
     * Format a timestamp value and return a string.  Always return a non null
     * value even if the input value is invalid (like a negative number, for
     * example).  Format is yyyy-mm-ddtHH:MM:SS.SSS-|+hh:mm where hh:mm
     * is the offset of the default time zone.  The time is in 24-hour format.
     *
     * @param value   the timestamp value (as per System.currentTimeMillis())
     * @param formatForTerminalDisplay whether the milliseconds are appended
     *
     * @return {@link String} the formatted timestamp string
     */
    public static String format(final long value, boolean formatForTerminalDisplay) {
        final TimeZone timeZone = TimeZone.getDefault();
        final Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(value);

        final StringBuilder str = new StringBuilder();


        // Long.MAX_VALUE and negative values print fixed dates, yet the zone offset for that value
        // is still appended.
        if(value == Long.MAX_VALUE) {
            appendMax(str, formatForTerminalDisplay);
        } else if (value < 0) {
            appendMin(str, formatForTerminalDisplay);
        } else {
            appendDate(str, calendar, formatForTerminalDisplay);
        }

        appendTimeZone(str, value, timeZone);

        return str.toString();
    }

    protected static void appendMin(StringBuilder str, boolean formatForTerminalDisplay) {
        str.append("0000-01-01t00:00:00");

        if( formatForTerminalDisplay ) {
            str.append(".000");
        }
    }

    protected static void appendTimeZone(StringBuilder str, long value, TimeZone timeZone) {
        final int offset = timeZone.getOffset(value);
        appendOffset(str, offset);
    }

    private static void appendOffset(StringBuilder str, int offset) {
        if( offset < 0 ) {
            str.append('-');
            offset = -offset;
        } else {
            str.append('+');
        }

        // An offset of -19,800,000 ms becomes "-" and then 330 minutes, printed as "05:30".
        offset = offset / 1000 / 60;   // convert to minutes in place

        appendPadded(str, offset / 60, 2);
        str.append(':');
        appendPadded(str, offset % 60, 2);

    }

    protected static void appendDate(final StringBuilder str, final Calendar calendar, final boolean formatForTerminalDisplay) {
        appendPadded(str, calendar.get(Calendar.YEAR), 4); // yyyy
        str.append('-');

        // Calendar months count from 0, so January is 0 and becomes "01".
        appendPadded(str, calendar.get(Calendar.MONTH) + 1, 2); // mm   // MONTH is a zero-based value
        str.append('-');

        appendPadded(str, calendar.get(Calendar.DAY_OF_MONTH), 2); // dd

        str.append('t'); // date and time separator, as in ISO 8601

        /* Append the time-of-day part, with milliseconds when requested */

        appendPadded(str, calendar.get(Calendar.HOUR_OF_DAY), 2); //HH
        str.append(':');

        appendPadded(str, calendar.get(Calendar.MINUTE), 2); // MM
        str.append(':');

        appendPadded(str, calendar.get(Calendar.SECOND), 2); // SS

        if( formatForTerminalDisplay ) {
            str.append('.');

            appendPadded(str, calendar.get(Calendar.MILLISECOND), 3); // SSS

        }
    }

    protected static void appendMax(final StringBuilder str, boolean forTerminalDisplay) {
        str.append("9999-12-31t23:59:59");

        if( forTerminalDisplay ) {
            str.append(".999");
        }
    }


    /**
     * Appends the value to the string buffer left-padding it with "0" characters to
     * make it the width specified.  If the value has more digits than the width, as
     * many "-" characters as the width are appended instead.
     *
     * @param builder a stringbuilder to append the value
     * @param value  the value to append
     * @param width  the width of the field (at most 4)
     */
    protected static void appendPadded(final StringBuilder builder, final int value, final int width) {
        final String s = Integer.toString(value);

        if (s.length() > width) {
            // A value too wide is printed as dashes, so the year 12345 with width 4 becomes "----"
            // and the field width is kept.
            builder.append("------------".substring(0, width));
        } else {
            // The padding source has four zeros, so a width above 4 would fail for short values.
            builder.append("0000".substring(0, width - s.length()));
            builder.append(s);
        }
    }
}
