/*
 * Keeps the set of places the device is at and updates it once per pass from a single fix. The
 * router calls beginPass with the pass's fix or null, then onEvents; only the first onEvents after
 * a beginPass evaluates. A supplied fix goes to requestLocation; with none, getLocation is used
 * only while the device location is on. Each membership change adds an AT or LEFT event to the
 * caller's list, and all of this shares the object's lock.
 */
package location.tracking;

import app.location.listener.PlaceListener;
import app.location.listener.PlaceListenerRegistry;
import app.location.place.LocationFix;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.battery.BatteryState;

import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.Preferences;
import com.gimbal.internal.util.Settings2;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.Place;
import com.qsl.faar.protocol.PlaceEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import geofence.PlaceChecker;
import location.provider.LocationProvider;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides arrivals and departures: once a pass, it takes the pass's fix (or asks the location
 * source for one), and compares it with every watched place. A place is entered when the fix is
 * inside its fence, and left when the fix is outside by more than the fix's own uncertainty.
 */
public class ScanChain implements PlaceEventHandler, PlaceListener {
    private static final Logger log = LoggerFactory.getLogger("PLACE");

    private final LocationWeighter weighter;
    private final LocationProvider locationSource;
    private final DeviceStateMonitor deviceState;
    private final Clock clock;
    private final PlaceChecker checker;
    private final PlaceListenerRegistry places;
    private final boolean debugEnabled;
    private final Preferences preferences;
    /** The places the device is at, by id. */
    private final Map<Long, Place> atPlaces = new LinkedHashMap<>();
    /**
     * The fix given by beginPass, cleared once the pass has used it.
     */
    private LocationFix pendingFix;
    /**
     * Set on the first onEvents of a pass, so a second call in the same pass adds no events.
     */
    private boolean evaluated;

    public ScanChain(LocationWeighter weighter, LocationProvider locationSource, DeviceStateMonitor deviceState,
            Clock clock, PlaceChecker checker, PlaceListenerRegistry places, Settings2 settings,
            Preferences preferences) {
        this.weighter = weighter;
        this.locationSource = locationSource;
        this.deviceState = deviceState;
        this.clock = clock;
        this.checker = checker;
        this.places = places;
        this.debugEnabled = settings.logEnabled;
        this.preferences = preferences;
    }

    /**
     * Starts a pass: the fix it brings, or none when the pass is to ask for one.
     */
    final synchronized void beginPass(LocationFix fix) {
        pendingFix = fix;
        evaluated = false;
    }

    @Override
    public final void onEnter(BatteryState batteryState) {
    }

    @Override
    public final void onExit(BatteryState batteryState) {
    }

    @Override
    public final synchronized boolean onEvents(BatteryState batteryState, List<PlaceEvent> events) {
        if (evaluated) {
            return true;
        }
        evaluated = true;
        LocationFix fix;
        if (pendingFix != null) {
            fix = locationSource.requestLocation(pendingFix);
        } else if (deviceState.isLocationEnabled()) {
            fix = locationSource.getLocation();
        } else {
            // With location off and no supplied fix, the pass adds no events and membership stays
            // as it was.
            fix = null;
        }
        pendingFix = null;
        if (fix == null) {
            return true;
        }
        // The weighter's score without speed serves as the departure margin and is compared with
        // distanceToPlace.
        float uncertainty = weighter.scoreWithoutSpeed(fix);
        // A fix without a positive time stamps its events with the clock's current time.
        long time = fix.time > 0 ? fix.time : clock.now();
        for (Place place : places.getPlaces()) {
            // Membership is by id, so a new Place object with the same id keeps its state.
            boolean at = atPlaces.containsKey(place.getId());
            if (!at && checker.isInside(place, fix)) {
                atPlaces.put(place.getId(), place);
                events.add(new PlaceEvent(place, PlaceEventType.AT, time, fix));
            } else if (at && !checker.isInside(place, fix) && checker.distanceToPlace(place, fix) > uncertainty) {
                atPlaces.remove(place.getId());
                events.add(new PlaceEvent(place, PlaceEventType.LEFT, time, fix));
            }
        }
        // The log runs only when the settings flag and the debug preference are both on, and only
        // for a non-empty list, which may also hold other handlers' events.
        if (debugEnabled && preferences.isDebugLogging() && !events.isEmpty()) {
            log.info("Place events: {}", events);
        }
        return true;
    }

    /**
     * Forgets being at places that are no longer watched.
     */
    @Override
    public final synchronized void forwardPlaces(List<OrganizationPlace> definitions) {
        Set<Long> ids = new HashSet<>();
        for (OrganizationPlace place : definitions) {
            ids.add(place.getId());
        }
        // retainAll on the key view removes those entries from atPlaces directly, and no LEFT
        // events are produced for them.
        atPlaces.keySet().retainAll(ids);
    }
}
