/*
 * Sets the JVM default time zone to America/St_Johns, whose offset is minus three and a half
 * hours, and restores it after each test. This lets TimestampFormatter's output be checked for an
 * offset with a minutes part.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimestampFormatterTest {

    private TimeZone saved;

    @Before
    public void halfHourZone() {
        saved = TimeZone.getDefault();
        // The default zone is global to the JVM, which is why the saved zone is put back in
        // restoreZone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void aNegativeHalfHourOffsetKeepsItsMinutes() {
        // 1970-01-01 00:00 UTC is 20:30 the day before in Newfoundland (UTC-3:30)
        assertEquals("1969-12-31t20:30:00.000-03:30", TimestampFormatter.format(0L, true));
    }

    @Test
    public void negativeTimestampsPrintTheMinimumDate() {
        // A negative time prints the minimum date in the current zone's offset. The false flag
        // leaves out the milliseconds that ".000" showed above.
        assertEquals("0000-01-01t00:00:00-03:30", TimestampFormatter.format(-1L, false));
    }
}
