/*
 * Checks how RelativeTimeFormatter describes its base time against the time passed to format. The
 * builder fixes the base to BASE, caps the unit at days, and sets a UTC date pattern with a US
 * locale so the date does not depend on the machine. Gaps are counted in whole units, under two
 * minutes reads "just now", and a day or more shows the base itself as a date.
 */
package com.selbero.azimov.format;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selbero.azimov.StringResourceIds2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RelativeTimeFormatterTest {

    /**
     * A fixed instant in epoch milliseconds, so every expected string is computed from a known
     * base.
     */
    private static final long BASE = 1_600_000_000_000L;
    private static final long MINUTE = 60_000L;

    private static RelativeTimeFormatter formatter() {
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        dates.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new RelativeTimeFormatter.Builder()
                .setFormatter(dates)
                .setMaxUnit(RelativeTimeFormatter.RelativeUnit.DAYS)
                .setBaseTime(BASE)
                .build();
    }

    /** "Last synced 2 minutes ago": the time since the base, counted in whole units. */
    @Test
    public void pastGapIsCountedInWholeUnitsAgo() {
        Context context = RuntimeEnvironment.getApplication();
        // Now is 150,000 ms after the base, which is 2.5 minutes, and truncation to whole units
        // gives "2 minutes".
        assertEquals("2 minutes " + context.getString(StringResourceIds2.ago), formatter().format(BASE + 150_000L));
    }

    /** "Closes in 3 hours": a base later than now reads as a time to come. */
    @Test
    public void futureGapReadsIn() {
        Context context = RuntimeEnvironment.getApplication();
        // Now is 190 minutes before the base, which is 3 hours 10 minutes, so the base lies ahead
        // and reads as "in 3 hours".
        assertEquals(context.getString(StringResourceIds2.in) + " 3 hours", formatter().format(BASE - 190 * MINUTE));
    }

    @Test
    public void underTwoMinutesIsNowAndADayOrMoreIsTheBaseDate() {
        // 90,000 ms is 1.5 minutes, under the two-minute threshold.
        assertEquals("just now", formatter().format(BASE + 90_000L));
        // Two days is at least the DAYS cap, so the base time itself is formatted with the UTC
        // pattern instead of a count.
        assertEquals("2020-09-13 12:26", formatter().format(BASE + 2 * 24 * 60 * MINUTE));
    }
}
