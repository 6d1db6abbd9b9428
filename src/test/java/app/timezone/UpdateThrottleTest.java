/*
 * Checks the throttle that allows three zone changes within its interval and refuses the fourth,
 * keeping the change times in the settings store. FakeClock lets the tests set time by hand, and
 * TimeZoneUpdaterTest reuses it.
 */
package app.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.InternalSettings;

import java.util.TimeZone;

import org.junit.Test;

public class UpdateThrottleTest {

    /** A clock the test moves by hand. */
    static class FakeClock implements Clock {
        /**
         * A fixed start keeps runs repeatable; the tests move time by adding to this field.
         */
        long now = 1_000_000_000L;
        /**
         * Read by TimeZoneUpdaterTest as the device's current zone.
         */
        TimeZone zone = TimeZone.getTimeZone("UTC");

        @Override
        public long now() {
            return now;
        }

        @Override
        public TimeZone getTimeZone() {
            return zone;
        }
    }

    private final InternalSettings store = new InternalSettings();
    private final FakeClock clock = new FakeClock();

    @Test
    public void allowsThreeChangesWithinTheIntervalAndRejectsTheFourth() {
        UpdateThrottle throttle = new UpdateThrottle(store, clock);
        assertTrue(throttle.allowUpdate());
        assertTrue(throttle.allowUpdate());
        assertTrue(throttle.allowUpdate());
        assertFalse(throttle.allowUpdate());
        // the limit is kept in the store, so a new throttle over it refuses as well
        assertFalse(new UpdateThrottle(store, clock).allowUpdate());
    }

    @Test
    public void allowsAgainOnceOlderChangesFallOutOfTheInterval() {
        UpdateThrottle throttle = new UpdateThrottle(store, clock);
        // Four calls: as the first test shows, three are allowed and the fourth is refused.
        for (int i = 0; i < 4; i++) {
            throttle.allowUpdate();
        }
        // One millisecond past the interval puts every earlier call outside it, so the next call
        // is allowed again.
        clock.now += UpdateThrottle.intervalMillis + 1;
        assertTrue(throttle.allowUpdate());
        // Only the new time is left in the store, so times that fell out of the interval are
        // removed and not merely skipped.
        assertEquals(1, store.getTimeZoneChangeTimes().size());
    }
}
