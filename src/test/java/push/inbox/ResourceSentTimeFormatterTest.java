/*
 * Pins the clock at NOW and formats dates a given amount before it. Each case checks the short
 * text or the content description chosen for that age bucket, with the strings read from the app's
 * resources.
 */
package push.inbox;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceSentTimeFormatterTest {

    private static final long NOW = 1_700_000_000_000L;

    private final ResourceSentTimeFormatter formatter = new ResourceSentTimeFormatter(
            RuntimeEnvironment.getApplication().getResources());

    private FormattedTimeSent ago(long amount, TimeUnit unit) {
        // A negative amount puts the date after NOW.
        return formatter.format(new Date(NOW - unit.toMillis(amount)), NOW);
    }

    @Test
    public void eachAgePicksItsBucketAndPluralForm() {
        assertEquals("now", ago(59, TimeUnit.SECONDS).getText());
        // A date five minutes in the future still reads now.
        assertEquals("now", ago(-5, TimeUnit.MINUTES).getText());
        assertEquals("1 minute ago", ago(119, TimeUnit.SECONDS).getContentDescription());
        assertEquals("59m", ago(59, TimeUnit.MINUTES).getText());
        assertEquals("23 hours ago", ago(23, TimeUnit.HOURS).getContentDescription());
        assertEquals("6d", ago(6, TimeUnit.DAYS).getText());
        // 13 days is one whole week; weeks round down.
        assertEquals("1w", ago(13, TimeUnit.DAYS).getText());
        assertEquals("51 weeks ago", ago(363, TimeUnit.DAYS).getContentDescription());
        // 364 days is exactly 52 weeks, which moves to the year bucket, while 363 days is 51 weeks
        // and 6 days.
        assertEquals("more than a year ago", ago(364, TimeUnit.DAYS).getContentDescription());
    }
}
