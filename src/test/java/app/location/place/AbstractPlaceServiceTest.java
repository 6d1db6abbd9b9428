/*
 * Drives AbstractPlaceService through a subclass that records isServiceOn() at every applyState
 * call, with a fresh b instance for each test. The first test shows the overrideGeofence setting
 * winning over start and stop, and each change to it running applyState again. The second shows
 * isServiceOnOrDefault following allowGeofence when no override is set.
 */
package app.location.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.gimbal.internal.persistance.b;
import com.gimbal.internal.protocol.ServiceOverrideState;

@RunWith(RobolectricTestRunner.class)
public class AbstractPlaceServiceTest {
    private final b settings = new b();

    private static class Service extends AbstractPlaceService {
        final java.util.List<Boolean> applied = new java.util.ArrayList<>();

        Service(b settings) {
            super(RuntimeEnvironment.getApplication(), () -> false, settings);
        }

        @Override
        protected void applyState() {
            // Records the on/off value seen at each apply, so the list shows the order of state
            // changes.
            applied.add(isServiceOn());
        }
    }

    @Test
    public void overrideBeatsStartAndGeofenceSettingChangesReapplyTheState() {
        Service service = new Service(settings);
        service.start();
        settings.set("overrideGeofence", ServiceOverrideState.OFF);
        service.stop();
        settings.set("overrideGeofence", ServiceOverrideState.ON);
        // Trace: start gives true, the override set to OFF gives false, stop gives false, and the
        // override set to ON gives true, so the last value wins over the earlier stop.
        assertEquals(java.util.Arrays.asList(true, false, false, true), service.applied);
        assertTrue(service.isServiceOnOrDefault());
    }

    @Test
    public void withoutOverrideTheDefaultFollowsTheStoredSettingNotStart() {
        Service service = new Service(settings);
        service.start();
        // start turned the service on, yet the default still reads false while allowGeofence is
        // unset.
        assertFalse(service.isServiceOnOrDefault());
        settings.set("allowGeofence", true);
        assertTrue(service.isServiceOnOrDefault());
        // One apply comes from start and one from the allowGeofence change.
        assertEquals(2, service.applied.size());
    }
}
