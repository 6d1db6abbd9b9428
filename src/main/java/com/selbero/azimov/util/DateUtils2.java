/*
 * Converts between Date values and text in fixed UTC formats, configured display formats and the
 * app's configured time zone, and splits millisecond counts into days, hours, minutes and seconds.
 * Zone lookups are cached in static fields: the device default zone and its raw offset, and the
 * app zone keyed by its configured id; clearCaches resets and re-primes them. Parsing helpers log
 * failures and return null instead of throwing, so callers must handle null. SimpleDateFormat is
 * not thread safe, so each instance is either per thread through a ThreadLocal or created per
 * call. DateValue wraps one possibly-null Date for UTC and ISO 8601 round trips.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;

import app.config.ConfigValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    /**
     * Cached raw offset of the device default zone in milliseconds; null means not yet computed.
     * getDefaultRawOffset fills it and clearCaches resets it.
     */
    public static Integer defaultRawOffset;
    /**
     * Cached raw offset of the app time zone from getAppTimeZone, with the same null-means-unset
     * rule; getLocalOffset fills it.
     */
    public static Integer localRawOffset;

    /**
     * Per-thread parser for ISO 8601 text that ends in a literal Z; because the Z is quoted, no
     * offset is read from the text and the UTC zone set below decides the instant. Only
     * parseIso8601 uses it; formatIso8601 builds its own formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> isoFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            formatter.setTimeZone(utcZone());
            return formatter;
        }
    };

    /**
     * Formats the zone name only; no zone is set, so it uses the device default zone as it stood
     * when this thread first called get.
     */
    private static final ThreadLocal<SimpleDateFormat> zoneNameFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("z");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> localZoneNameFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        public SimpleDateFormat get() {
            SimpleDateFormat formatter = super.get();
            formatter.setTimeZone(getAppTimeZone());
            return formatter;
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("z");
        }
    };

    /**
     * Per-thread formatter shared by formatUtcDateTime and parseUtcDateTime, so both use the same
     * pattern and the UTC zone.
     */
    private static final ThreadLocal<SimpleDateFormat> utcDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            // Prepare our date format for string conversion
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            formatter.setTimeZone(utcZone());
            return formatter;
        }
    };

    /**
     * Zone id and TimeZone cached together by getAppTimeZone; the id lets it detect a
     * configuration change.
     */
    private static String cachedZoneId;
    private static TimeZone cachedZone;

    /**
     * Builds a new formatter per call from a pattern string resource in the given zone; unlike the
     * three methods below, it takes the Context as an argument instead of using the app context.
     */
    public static SimpleDateFormat eventListDateFormat(Context context, TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat(context.getString(
                StringResourceIds2.event_list_date_format));
        formatter.setTimeZone(timeZone);
        return formatter;
    }

    public static SimpleDateFormat eventListDatetimeFormat(TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat(Controller.getAppContext().getString(
                StringResourceIds2.event_list_datetime_format));
        formatter.setTimeZone(timeZone);
        return formatter;
    }

    public static SimpleDateFormat eventListDayFormat(TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat(Controller.getAppContext().getString(
                StringResourceIds2.event_list_day_format));
        formatter.setTimeZone(timeZone);
        return formatter;
    }

    public static SimpleDateFormat eventListTimeFormat(TimeZone timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat(Controller.getAppContext().getString(
                StringResourceIds2.event_list_time_format));
        formatter.setTimeZone(timeZone);
        return formatter;
    }

    /**
     * Returns the day label in zone2 plus a trailing space only when it differs from zone1's label
     * for the same instant; otherwise it returns an empty string. For example, an instant at 23:30
     * UTC with zone1 UTC and zone2 two hours ahead falls on the next day in zone2, so that label
     * is returned.
     */
    public static String formatDifferentZone(Date date, TimeZone zone1, TimeZone zone2) {
        String local = eventListDayFormat(zone1).format(date);
        String other = eventListDayFormat(zone2).format(date);
        if (local.equals(other)) {
            return "";
        } else {
            return other + " ";
        }
    }

    /**
     * Returns the current date/time
     * @return the current date/time
     */
    public static Date now() {
        return new Date();
    }

    /**
     * Clears every zone cache, then recomputes both raw offsets at once; because defaultTimeZone
     * is nulled first, the device default zone is read again.
     */
    public static void clearCaches() {
        defaultTimeZone = null;
        defaultRawOffset = null;
        cachedZone = null;
        cachedZoneId = null;
        localRawOffset = null;
        getDefaultRawOffset();
        getLocalOffset();
    }

    public static int getDefaultRawOffset() {
        if (defaultRawOffset == null) {
            // getRawOffset excludes daylight saving time, so during DST this differs from the
            // zone's actual current offset.
            defaultRawOffset = getDefaultTimeZone().getRawOffset();
        }
        return defaultRawOffset;
    }

    public static int getLocalOffset() {
        if (localRawOffset == null) {
            localRawOffset = getAppTimeZone().getRawOffset();
        }
        return localRawOffset;
    }

    /**
     * Integer division truncates toward zero: 90,000,000 ms gives 1 day, and a negative duration
     * also rounds toward zero. The divisor 86,400,000 fits in an int, so the int product doesn't
     * overflow.
     */
    public static long millisToDays(long millis) {
        return millis / (1000 * 3600 * 24);
    }

    public static long millisToHours(long millis) {
        return millis / (1000 * 3600);
    }

    public static long millisToMinutes(long millis) {
        return millis / (1000 * 60);
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }

    public static long secondOfMinute(long millis) {
        return millisToSeconds(millis) % 60;
    }

    public static long minuteOfHour(long millis) {
        return millisToMinutes(millis) % 60;
    }

    /**
     * Takes whole hours modulo 24 with no zone applied; for epoch millis this is the UTC hour. For
     * example, 90,000,000 ms is 25 hours, which gives 1.
     */
    public static long hourOfDay(long millis) {
        return millisToHours(millis) % 24;
    }

    public static TimeZone utcZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static TimeZone getAppTimeZone() {
        // A null or empty configured id falls back to UTC, and the cached zone is rebuilt only
        // when the id differs from the cached one. TimeZone.getTimeZone returns GMT for an id it
        // doesn't recognise.
        String timezoneOrNull = ConfigValues.defaultTimezone();
        String timezone = TextUtils.isEmpty(timezoneOrNull) ? "UTC" : timezoneOrNull;
        if (cachedZone == null || cachedZoneId == null || !timezone.equals(cachedZoneId)) {
            cachedZoneId = timezone;
            cachedZone = TimeZone.getTimeZone(timezone);
        }
        return cachedZone;
    }

    public static TimeZone getDefaultTimeZone() {
        // Read once and kept until clearCaches runs; later changes to the device default zone
        // aren't seen before then.
        if (defaultTimeZone == null) defaultTimeZone = TimeZone.getDefault();
        return defaultTimeZone;
    }

    public static String currentZoneName() {
        return zoneNameFormat.get().format(now());
    }

    public static String getLocalZoneName() {
        return localZoneNameFormat.get().format(now());
    }

    public static String formatForDisplay(Date date) {
        // The pattern comes from configuration and is rendered in the app zone, not the device
        // zone.
        SimpleDateFormat format = new SimpleDateFormat(ConfigValues.favoritesEventsDayHeader());
        format.setTimeZone(getAppTimeZone());
        return format.format(date);
    }

    public static String formatIso8601(Date date) {
        // Goes through formatWithPattern with a new formatter each call, so output is always UTC
        // with a literal Z; a null date gives null.
        return formatWithPattern(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    @Deprecated
    public static String formatLegacyDateTime(Date date) {
        // Unlike formatUtcDateTime, this sets no zone, so it renders in the device default zone.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static Date parseIso8601(String dateTime) {
        try {
            // Any failure, including null or malformed input, is logged at verbose level and turns
            // into a null result.
            return isoFormat.get().parse(dateTime);
        } catch(Throwable t) {
            LogUtils.logVerbose("DateUtil", "datetimeFromIso8601( " + (dateTime == null ? "NULL" : dateTime) + " )", t);
            return null;
        }
    }

    public static String formatUtcDateTime(Date date) {
        return date == null ? null : utcDateTimeFormat.get().format(date);
    }

    public static Date parseUtcDateTime(String dateTime) {
        try {
            return utcDateTimeFormat.get().parse(dateTime);
        } catch(Throwable t) {
            LogUtils.logVerbose("DateUtil", ".datetime_from_utc( " + (dateTime == null ? "NULL" : dateTime) + " )", t);
            return null;
        }
    }

    /**
     * Reads the same pattern as parseUtcDateTime but treats the wall-clock text as being in
     * inTimezone; for example, 10:00 read in a zone one hour ahead of UTC yields the instant 09:00
     * UTC.
     */
    public static Date parseDateTimeIn(String dateTime, TimeZone inTimezone) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(inTimezone);
            return format.parse(dateTime);
        } catch(Throwable t) {
            LogUtils.logVerbose("DateUtil", "datetime_from_utc( " + (dateTime == null ? "NULL" : dateTime) + " )", t);
            return null;
        }
    }

    /**
     * Builds a formatter for any pattern in UTC; an invalid pattern or a null date throws inside
     * the try, and the result is null.
     */
    public static String formatWithPattern(Date date, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(utcZone());
            return format.format(date);
        } catch(Throwable t) {
            LogUtils.logVerbose("DateUtil", "getDateStringFromDateTime( " + (date == null ? "NULL" : date) + " )", t);
            return null;
        }
    }

    public static int getWeekStart() {
        return ConfigValues.scheduleHourDayStart();
    }

    public static boolean is24HourFormat(Context context) {
        boolean rc;
        // The configuration flag takes precedence over the device's 24-hour setting.
        if(ConfigValues.forceTime24Hours()) {
            rc = true;
        } else {
            rc = DateFormat.is24HourFormat(context);
        }
        return rc;
    }

    public static String convertFormat(String dateIn, SimpleDateFormat from,
            SimpleDateFormat to) {
        // A null argument yields an empty string rather than an exception, and so does text that
        // from can't parse, which is also logged as a warning.
        if ((dateIn == null || from == null) || to == null) {
            // wrong input
            return "";
        }

        // Parse the date
        String out;
        try {
            out = to.format(from.parse(dateIn));
        } catch (ParseException e) {
            LogUtils.logWarning("DateUtil", "convertFormat", e);

            out = "";
        }
        return out;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Calendar.getInstance uses the device default zone and locale, so the day is judged by
        // the device's local calendar, not the app zone.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(date1);
        c2.setTime(date2);
        return
                c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                        c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Cached device default zone, filled lazily by getDefaultTimeZone and nulled by clearCaches.
     */
    public static TimeZone defaultTimeZone;

    /**
     * Holds one Date that may be null, for example when fromUtc or fromIso8601 couldn't parse its
     * text; the string getters then return null.
     */
    public static class DateValue {

        private Date date;

        private DateValue(Date date) {
            this.date = date;
        }

        public static DateValue of(Date d) {
            return new DateValue(d);
        }

        public static DateValue now() {
            return of(DateUtils2.now());
        }

        public static DateValue fromUtc(String utcDate) {
            return new DateValue(DateUtils2.parseUtcDateTime(utcDate));
        }

        public String getUtcDateTime() {
            return DateUtils2.formatUtcDateTime(date);
        }

        public static DateValue fromIso8601(String dateTime) {
            return new DateValue(DateUtils2.parseIso8601(dateTime));
        }

        public String getIso8601() {
            return DateUtils2.formatIso8601(date);
        }

        public Date getDate() {
            return date;
        }
    }
}
