/*
 * Checks that the time zone updater counts a change against the throttle only when the device
 * zone's offset differs from the stored zone's. The hand-moved clock from UpdateThrottleTest
 * supplies the device zone. One settings store is shared by the updater and the throttle, so
 * recorded change times can be read back.
 */
package app.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gimbal.internal.persistance.InternalSettings;
import com.gimbal.internal.rest.context.EndpointResolver;
import com.gimbal.internal.rest.context.RestClient;

import java.util.TimeZone;

import org.junit.Test;

public class TimeZoneUpdaterTest {

    private final InternalSettings store = new InternalSettings();
    private final UpdateThrottleTest.FakeClock clock = new UpdateThrottleTest.FakeClock();
    private final TimeZoneUpdater updater = new TimeZoneUpdater(new RestClient(),
            new EndpointResolver("https://context.example/"), store, clock, new UpdateThrottle(store, clock));

    @Test
    public void zoneWithAnotherIdButTheSameOffsetUsesNoQuota() {
        // Etc/GMT+0 and UTC have different ids but both sit at zero offset, so no change time may
        // be recorded.
        store.setTimeZoneId("Etc/GMT+0");
        clock.zone = TimeZone.getTimeZone("UTC");
        updater.updateTimeZone();
        assertTrue(store.getTimeZoneChangeTimes().isEmpty());
    }

    @Test
    public void changedZoneCountsAgainstTheThrottle() {
        // Tokyo's offset differs from UTC's, so the update counts and one change time is stored.
        store.setTimeZoneId("Asia/Tokyo");
        clock.zone = TimeZone.getTimeZone("UTC");
        updater.updateTimeZone();
        assertEquals(1, store.getTimeZoneChangeTimes().size());
    }
}
