/*
 * Builds a full LocationModule in setUp with one watched place, a 100 m circle around 52.0, 4.0.
 * The tests then call handleFix on the module's GeofenceManager directly, with no real location
 * source involved. Each test reads the outcome from the shared PlaceEventStore through onlyEvent,
 * which insists on exactly one event. Fixes are stamped with the wall-clock time taken in setUp,
 * each later fix one second after the one before.
 */
package location.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.Location;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.location.listener.PlaceListenerRegistry;
import app.location.place.GeofenceManager;
import app.location.place.LocationFix;
import app.location.status.ServiceStatus;
import app.location.store.PlaceEventStore;
import app.location.util.FaarConfig;
import system.services.SystemServices;

import java.util.Collections;
import java.util.List;

/**
 * Fixes fed to the place engine as LocationModule joins it: they enter and leave a watched place,
 * and the events land in the event store.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationModuleTest {
    private PlaceEventStore events;
    private PlaceListenerRegistry places;
    private GeofenceManager manager;
    /**
     * Read once in setUp; each test stamps its first fix with it and the next one 1000 ms later.
     */
    private long now;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        com.gimbal.internal.util.b permissions = new com.gimbal.internal.util.b(app);
        com.gimbal.internal.persistance.b config = new com.gimbal.internal.persistance.b();
        events = new PlaceEventStore();
        places = new PlaceListenerRegistry();
        LocationModule module = new LocationModule(app, new FaarConfig(), events, places, new ServiceStatus(),
                new com.gimbal.internal.persistance.e_2(), config, permissions,
                new SystemServices(app, permissions, null, config), new com.gimbal.internal.util.e_2());
        // The store and registry passed to the module are kept in fields, so the test can seed
        // places through one and read events from the other.
        manager = module.getManager();

        OrganizationPlace lobby = new OrganizationPlace();
        lobby.setId(7L);
        lobby.setOrganizationId(1L);
        lobby.setName("Lobby");
        lobby.setGeoFenceCircle(new GeoFenceCircle(new Location(52.0, 4.0), 100));
        // Id 7 is the place id the arrival event must carry.
        places.setPlaces(Collections.singletonList(lobby));
        now = System.currentTimeMillis();
    }

    private OrganizationPlaceEvent onlyEvent() {
        List<OrganizationPlaceEvent> all = events.getPlaceEvents();
        // Exactly one event is required; a second stored event fails the test here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void aFixInsideEntersThePlaceAndAFixFarAwayLeavesIt() {
        // 0.0003 degrees of latitude is about 33 m north of the centre, well inside the 100 m
        // fence.
        manager.handleFix(new LocationFix(52.0003, 4.0, 10f, "gps", now));
        OrganizationPlaceEvent arrival = onlyEvent();
        assertEquals("AT", arrival.getType());
        assertEquals(Long.valueOf(7L), arrival.getPlaceId());

        // 0.01 degrees is about 1.1 km away. The test expects the store to still hold a single
        // event, now LEFT, so the departure takes the arrival's place in what getPlaceEvents
        // returns.
        manager.handleFix(new LocationFix(52.01, 4.0, 10f, "gps", now + 1000));
        assertEquals("LEFT", onlyEvent().getType());
    }

    @Test
    public void aFixJustOutsideTheFenceWithinItsAccuracyDoesNotLeave() {
        // Exactly on the centre, giving the arrival.
        manager.handleFix(new LocationFix(52.0, 4.0, 10f, "gps", now));
        // about 105 m from the centre: 5 m outside a 100 m fence, less than the fix's 10 m accuracy
        manager.handleFix(new LocationFix(52.000945, 4.0, 10f, "gps", now + 1000));
        // Still a single AT event: the second fix recorded no LEFT.
        assertEquals("AT", onlyEvent().getType());
    }
}
