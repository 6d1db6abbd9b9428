/*
 * Runs PassiveLocationProvider against a scheduler that only records each cancel and request as a
 * string in calls. The tests then compare that log, so they check which lifecycle calls reach the
 * scheduler and in what order. The second test feeds fixes straight to accept and collects what
 * the listener receives.
 */
package location.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.location.place.LocationFix;

public class PassiveLocationProviderTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * Each call becomes one entry in calls; a request entry carries its interval and provider
     * list.
     */
    private final LocationScheduler scheduler = new LocationScheduler() {
        @Override
        public void cancel() {
            calls.add("cancel");
        }

        @Override
        public void requestUpdates(long interval, LocationFilter filter, List<String> providers) {
            calls.add("request " + interval + " " + providers);
        }
    };
    private final PassiveLocationProvider provider = new PassiveLocationProvider(scheduler);

    @Test
    public void asksOnceForPassiveUpdatesAndPauseKeepsItActive() {
        provider.start();
        provider.start();
        provider.pause();
        provider.start();
        provider.setInterval(5_000L);
        provider.stop();
        provider.stop();
        provider.setInterval(9_000L);
        // Only the first start requests; the second start, pause and the start after it send
        // nothing. setInterval while running cancels and requests again, still with interval 1 and
        // not 5000. The second stop and the later setInterval send nothing.
        assertEquals(java.util.Arrays.asList("request 1 [passive]", "cancel", "request 1 [passive]", "cancel"), calls);
        // The 9000 set after stop did not replace 5000.
        assertEquals(5_000L, provider.minimumTime);
    }

    @Test
    public void forwardsOnlyFixesNewEnoughAndWithin450() {
        List<LocationFix> got = new ArrayList<>();
        provider.setListener(got::add);
        provider.start();
        provider.setInterval(1_000L);
        LocationFix old = new LocationFix(1, 1, 10f, "passive", 999L);
        LocationFix vague = new LocationFix(1, 1, 451f, "passive", 2_000L);
        LocationFix good = new LocationFix(1, 1, 450f, "passive", 1_000L);
        assertFalse(provider.accept(old));
        assertFalse(provider.accept(vague));
        // accept returns false here too, yet the listener still gets this fix: time 1000 meets the
        // 1000 interval and 450 is not above the limit, while 999 and 451 each miss by one.
        assertFalse(provider.accept(good));
        assertEquals(Collections.singletonList(good), got);
    }
}
