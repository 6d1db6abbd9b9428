/*
 * Scores how close the device is to the nearest known place, using the last fix, the estimated
 * speed and the time since that fix. onFix records the latest fix and its time, and refresh
 * restarts the elapsed-time count. evaluate turns the stored place events and the battery state
 * into one score over all places. A lower score means a place is nearer in travel terms; with no
 * places, the score stays Integer.MAX_VALUE.
 */
package location.fix;

import app.common.ClassLoaderInit;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import app.location.place.LocationFix;
import com.gimbal.android.util.Clock;
import com.gimbal.internal.persistance.Defaults;
import com.gimbal.internal.persistance.Preferences;
import com.gimbal.internal.util.Settings2;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;
import com.qsl.faar.protocol.Place;
import com.qsl.faar.protocol.PlaceEventType;
import estimator.SpeedEstimator;
import geofence.FenceChecker;
import app.location.place.battery.BatteryState;
import location.provider.LocationRequestHandler;
import app.location.listener.PlaceListenerRegistry;
import app.location.store.PlaceEventStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceLocationMatcher
        implements LocationRequestHandler
{
    private static final Logger LOG;
    private final Clock clock;
    private final Preferences preferences;
    private final FenceChecker fenceChecker;
    private final PlaceListenerRegistry places;
    private final boolean debugLogging;
    private final PlaceEventStore placeEvents;
    private final SpeedEstimator speedEstimator;
    /**
     * Starts as a network fix at 0,0 with time 0, until onFix replaces it.
     */
    private LocationFix lastFix;
    /**
     * Zero until onFix or refresh sets it, so early scores subtract the full clock.now() value in
     * seconds.
     */
    private long lastTime;
    
    public PlaceLocationMatcher(Clock clock, FenceChecker placeChecker, SpeedEstimator speedEstimator, PlaceEventStore placeEvents, PlaceListenerRegistry places, Settings2 settings, Preferences preferences)
    {
        this.clock = clock;
        fenceChecker = placeChecker;
        this.speedEstimator = speedEstimator;
        this.placeEvents = placeEvents;
        this.places = places;
        debugLogging = settings.logEnabled;
        this.preferences = preferences;
        lastFix = new LocationFix(0.0D, 0.0D, 0.0F, "network", 0L);
    }
    
    public final int evaluate(BatteryState batteryState)
    {
        Map<Long, OrganizationPlaceEvent> events = new HashMap();
        for (OrganizationPlaceEvent event : placeEvents.getPlaceEvents()) {
            // Keyed by place id; a later event for the same id replaces an earlier one.
            events.put(event.getPlaceId(), event);
        }
        return findNearestPlace(batteryState, Integer.MAX_VALUE, events);
    }
    
    private int findNearestPlace(BatteryState batteryState, int score, Map<Long, OrganizationPlaceEvent> events)
    {
        // The travel distance per unit is 1.5 times the estimated speed, but never below the
        // configured assumed minimum speed (20 when unset), converted to the estimator's units.
        double delta = speedEstimator.estimateSpeed() * 1.5D;
        double speedLimit = Defaults.orDefault(speedEstimator.callback.getConfiguration().getAndroidAssumedMinSpeed(), 20);
        if (delta < SpeedEstimator.toSpeedUnits(speedLimit)) {
            delta = SpeedEstimator.toSpeedUnits(speedLimit);
        }
        float distanceLimit = (float)delta;
        
        Place nearestPlace = null;
        Place closestPlace = null;
        
        float minDist = Float.MAX_VALUE;
        int minScore = Integer.MAX_VALUE;
        
        List<Place> placesList = new ArrayList();
        // Copying first lets the loop run over a fixed list.
        for (Place place : places.getPlaces()) {
            placesList.add(place);
        }
        for (Place place : placesList)
        {
            OrganizationPlaceEvent event = null;
            if ((place instanceof OrganizationPlace)) {
                event = events.get(place.getId());
            }
            float distance = fenceChecker.distanceToPlace(place, lastFix);
            // Example: 3000 away with a limit of 100 gives 30. An AT event adds the battery
            // penalty, say 5, for 35. Then 10 s since the fix brings it down to 25.
            float subScore = distance / distanceLimit;
            if ((event != null) && (PlaceEventType.AT.name().equals(event.getType()))) {
                subScore += (float)batteryState.getAtPlacePenalty();
            }
            // Elapsed whole seconds lower every place's score by the same amount.
            subScore -= (clock.now() - lastTime) / 1000L;
            // The running score starts at the caller's value. The int cast truncates toward zero,
            // so 24.7 becomes 24.
            if (score > subScore)
            {
                score = (int)subScore;
                nearestPlace = place;
            }
            // Starts from Integer.MAX_VALUE, so it picks the same place as above when evaluate
            // passes Integer.MAX_VALUE, and also keeps that place's distance for the log.
            if (minScore > subScore)
            {
                minScore = (int)subScore;
                closestPlace = place;
                minDist = distance;
            }
        }
        // Logs only when both the settings flag and the stored preference enable debug logging.
        if ((debugLogging) && (preferences.isDebugLogging()) && (closestPlace != null)) {
            LOG.info("Nearest place is: {}  it is {} meters away", closestPlace.getName(), Float.valueOf(minDist));
        }
        double speedMph = distanceLimit / 1620.0D * 3600.0D;
        
        String placeName = nearestPlace == null ? "NONE" : nearestPlace.getName();
        Object[] stats = new Object[3];
        stats[0] = placeName;stats[1] = score;stats[2] = speedMph;
        
        return score;
    }
    
    public final void onFix(LocationFix fix)
    {
        // Null fixes are ignored, keeping the previous fix and time.
        if (fix != null)
        {
            lastFix = fix;
            lastTime = lastFix.time;
        }
    }
    
    public final void refresh()
    {
        // Resets the elapsed-time deduction to zero without changing the stored fix.
        lastTime = clock.now();
    }
    
    static
    {
        ClassLoaderInit.init(PlaceLocationMatcher.class.getName());
        LOG = LoggerFactory.getLogger("PLACE");
    }
}
