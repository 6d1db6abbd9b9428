/*
 * Checks DateFormatUtils on text of the form "2020-03-07 18:30:00": parsing followed by format2
 * gives back the same text, the day and year are taken from it, and text that does not parse gives
 * null or an empty string.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DateFormatUtilsTest {

    @Test
    public void databaseTextRoundTrips() {
        Date date = DateFormatUtils.parseDate("2020-03-07 18:30:00");
        assertEquals("2020-03-07 18:30:00", DateFormatUtils.format2(date));
        // The day comes out without a leading zero: "7", not "07".
        assertEquals("7", DateFormatUtils.formatDay("2020-03-07 18:30:00"));
        assertEquals("2020", DateFormatUtils.formatYear("2020-03-07 18:30:00"));
    }

    @Test
    public void unparsableTextGivesNullOrEmpty() {
        // A date without its time part does not parse and yields null rather than midnight.
        assertNull(DateFormatUtils.parseDate("2020-03-07"));
        assertNull(DateFormatUtils.parseDate(null));
        assertNull(DateFormatUtils.format2(null));
        // Month formatting of unparsable text gives an empty string, not null.
        assertEquals("", DateFormatUtils.formatMonth("soon"));
    }
}
