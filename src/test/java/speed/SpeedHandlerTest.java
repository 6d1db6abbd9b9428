/*
 * Tests SpeedHandler and MinuteBucketCounter against a clock the test controls. The anonymous
 * clock returns the field now and UTC, so changing now moves the counter's time. The GeofenceTask
 * stub only records the radius passed to setRadius, and -1 means it was never set.
 */
package speed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

import app.location.place.GeofenceTask;
import app.location.util.MinuteBucketCounter;

public class SpeedHandlerTest {
    /**
     * Starting at minute 10 keeps the time positive when the second test moves the clock back 5
     * minutes.
     */
    private long now = 10 * 60_000L;
    private final com.gimbal.android.util.d_2 clock = new com.gimbal.android.util.d_2() {
        @Override
        public long a() {
            return now;
        }

        @Override
        public TimeZone b() {
            return TimeZone.getTimeZone("UTC");
        }
    };
    private final MinuteBucketCounter counter = new MinuteBucketCounter(clock);
    private double radius = -1;
    private final GeofenceTask task = new GeofenceTask() {
        @Override public void run() { }
        @Override public void cancel() { }
        @Override public void setRadius(double r) { radius = r; }
        @Override public void setDelay(long delay) { }
        @Override public void schedule() { }
    };

    @Test
    public void radiusIsTheHourTotalOverSixtyOnlyAboveOne() {
        SpeedHandler handler = new SpeedHandler(counter);
        handler.callback = task;
        counter.add(60);
        // The total is 60 and 60 / 60 = 1, which is not above one, so the radius stays at -1.
        handler.onEnter(null);
        assertEquals(-1, radius, 0);
        now += 60_000L;
        counter.add(90);
        // One minute later the total is 60 + 90 = 150, and 150 / 60 = 2.5, which becomes the
        // radius.
        handler.onExit(null);
        assertEquals(2.5, radius, 1e-9);
    }

    @Test
    public void counterKeepsSixtyMinutesAndClearsWhenTheClockGoesBack() {
        // The sequence: 5 at minute 10 and 3 at minute 69 give 8; at minute 70 the first count is
        // past sixty minutes, leaving 3; moving back to minute 65 clears everything to 0.
        counter.add(5);
        now += 59 * 60_000L;
        counter.add(3);
        assertEquals(8, counter.total(), 0);
        now += 60_000L;
        assertEquals(3, counter.total(), 0);
        now -= 5 * 60_000L;
        assertEquals(0, counter.total(), 0);
    }
}
