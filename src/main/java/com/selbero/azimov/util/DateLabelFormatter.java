/*
 * Turns a date into a short label relative to 'now'. Today's dates get the time, the previous day
 * gets the "yesterday" string resource, and earlier days in the same week of the same year get the
 * short weekday name. Anything else, including a label that comes out empty, gets a yy-MM-dd date.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date Label formatter
 */
public class DateLabelFormatter {

    /** The date format */
    private DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());

    /** The time format */
    private DateFormat timeFormat = new SimpleDateFormat("hh-mm a", Locale.getDefault());

    /**
     * Date source for 'now'
     */
    private DateSource clock = new DateSource() {
        @Override
        public Date getDate() {
            return new Date();
        }
    };

    /**
     * Format the relative date
     *
     * @param date the date
     * @param context the context
     * @return the formatted date
     */
    public String formatRelativeDate(Date date, Context context) {
        // A null date yields null rather than a label.
        if (date != null) {
            GregorianCalendar startDate = new GregorianCalendar();
            startDate.setTime(date);
            GregorianCalendar now = new GregorianCalendar();
            now.setTime(clock.getDate());

            String prettyDateTimeStr = null;
            int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
            int startDateDayOfYear = startDate.get(Calendar.DAY_OF_YEAR);
            int yearDiff = now.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            // Uses the start date's year, so in a leap year Dec 31 is day 366; with now on Jan 1
            // of the next year (yearDiff 1), Dec 31 is still labelled yesterday.
            int daysInYear = startDate.isLeapYear(startDate.get(Calendar.YEAR)) ? 366 : 365;

            // Same calendar day of the same year, shown with the "hh-mm a" time pattern.
            if (dayOfYear == startDateDayOfYear && yearDiff == 0) {
                prettyDateTimeStr = timeFormat.format(startDate.getTime());
            } else if (yearDiff == 0 && dayOfYear - 1 == startDateDayOfYear || yearDiff == 1
                    && dayOfYear == 1 && startDateDayOfYear == daysInYear) {
                prettyDateTimeStr = context.getString(StringResourceIds2.yesterday);
            } else if (now.get(Calendar.WEEK_OF_YEAR) == startDate.get(Calendar.WEEK_OF_YEAR)
                    && yearDiff == 0) {
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7, and getShortWeekdays() leaves
                // index 0 empty, so the value indexes the array directly.
                prettyDateTimeStr =
                        DateFormatSymbols.getInstance().getShortWeekdays()[startDate.get(Calendar.DAY_OF_WEEK)];
            }

            // Reached with null when no earlier branch matched, so every other date falls back to
            // the yy-MM-dd format.
            if (TextUtils.isEmpty(prettyDateTimeStr)) {
                prettyDateTimeStr = dateFormat.format(startDate.getTime());
            }

            return prettyDateTimeStr;
        }
        return null;
    }
}
