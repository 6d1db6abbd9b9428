/*
 * Tests LastKnownLocationProvider against Robolectric's LocationManager. With no fix of its own,
 * the provider converts the network provider's last known location into a LocationFix. A fix
 * handed to onFix comes back afterwards as the same instance. The fine-location permission is
 * checked again on each getLastFix call. Both tests grant the permission before building the
 * provider and pass null as its first argument.
 */
package location.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.place.LocationFix;
import system.services.SystemServices;

@RunWith(RobolectricTestRunner.class)
public class LastKnownLocationProviderTest {

    @Test
    public void storedFixWinsElseTheNetworkFix() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before the provider is built; the second test keeps the same order.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        com.gimbal.internal.util.b permissions = new com.gimbal.internal.util.b(app);
        LastKnownLocationProvider provider =
                new LastKnownLocationProvider(null, new SystemServices(app, permissions, null, null), permissions);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(48.1);
        network.setAccuracy(40f);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        // Nothing has gone through onFix yet, so this comes from the network location set above.
        LocationFix fromSystem = provider.getLastFix();
        // Latitude and accuracy pass through the conversion unchanged; delta 0 demands exact
        // equality.
        assertEquals(48.1, fromSystem.latitude, 0);
        assertEquals(40f, fromSystem.accuracy, 0);

        LocationFix stored = new LocationFix(1, 2, 3f, "gps", 4);
        provider.onFix(stored);
        // assertSame: the stored object itself is returned, and it wins over the network location
        // still held by the manager.
        assertSame(stored, provider.getLastFix());
    }

    @Test
    public void lostPermissionDropsTheManagerAndGivesNoFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        com.gimbal.internal.util.b permissions = new com.gimbal.internal.util.b(app);
        LastKnownLocationProvider provider =
                new LastKnownLocationProvider(null, new SystemServices(app, permissions, null, null), permissions);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
        // A bare network Location with default values is enough to give a fix.
        assertNotNull(provider.getLastFix());

        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        // With the permission withdrawn, getLastFix returns null although the manager still holds
        // a location.
        assertNull(provider.getLastFix());
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // the manager was dropped, so this call fetches it again and queries it
        assertNotNull(provider.getLastFix());
    }
}
