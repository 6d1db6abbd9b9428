/*
 * Checks how PlatformLocationSource picks a last known location, with Robolectric's shadow
 * LocationManager seeded with a passive and a network fix. Without the fine-location grant the
 * query yields null. Once the grant is in place, the passive fix is chosen only when its accuracy
 * is under 300 metres; otherwise the network fix is returned.
 */
package location.source.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import location.source.LocationSource;
import system.services.SystemServices;

@RunWith(RobolectricTestRunner.class)
public class PlatformLocationSourceTest {
    /**
     * Only provider and accuracy are set; position and time keep their defaults.
     */
    private static Location fix(String provider, float accuracy) {
        Location location = new Location(provider);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void passiveFixUnder300MetresElseNetworkAndNothingWithoutPermission() {
        Application app = RuntimeEnvironment.getApplication();
        com.gimbal.internal.util.b permissions = new com.gimbal.internal.util.b(app);
        LocationSource source = PlatformLocationSource.getInstance(new SystemServices(app, permissions, null, null), permissions);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 300f));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 900f));

        // No permission is granted yet, so nothing comes back even with both fixes in place.
        assertNull(source.getLocation());
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // 300 is not under the limit, so the 900 m network fix wins.
        assertEquals(LocationManager.NETWORK_PROVIDER, source.getLocation().location.getProvider());
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER, 299f));
        // Lowering the passive accuracy to 299 flips the choice.
        assertEquals(LocationManager.PASSIVE_PROVIDER, source.getLocation().location.getProvider());
    }
}
