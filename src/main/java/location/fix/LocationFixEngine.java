/*
 * Runs one location request. It asks the scheduler for updates from the given providers, receives
 * each fix back through accept, and hands it to the current LocationFixSelector. requestFix then
 * asks that selector for the best fix, using an accuracy threshold based on how long ago GPS, the
 * request and the network were last started. LocationBroadcaster sets selector and the timestamp
 * fields before calling requestFix, because accept and requestFix both read them.
 */
package location.fix;

import app.common.ClassLoaderInit;
import org.slf4j.LoggerFactory;
import org.slf4j.Logger;
import app.location.place.LocationFix;
import app.location.util.MinuteBucketCounter;
import com.gimbal.android.util.Clock;
import estimator.LocationHistory;
import geofence.DistanceCalculator;
import app.location.place.battery.BatteryState;
import location.power.PowerConsumption;
import location.tracking.PriorityProvider;
import location.tracking.ScanGate;

import java.util.List;

public class LocationFixEngine
        implements LocationFilter
{
    private static final Logger LOG;
    final Clock clock;
    final LocationScheduler scheduler;
    private final BatteryState batteryState;
    private final DistanceCalculator distanceCalculator;
    private final ScanGate scanGate;
    final List<PriorityProvider> placeMatchers;
    private final LocationHistory history;
    private final MinuteBucketCounter bucketCounter;
    /**
     * Replaced by LocationBroadcaster on each getLocation. It must be set before accept runs,
     * since accept dereferences it.
     */
    LocationFixSelector selector;
    
    public LocationFixEngine(LocationScheduler scheduler, DistanceCalculator distanceCalculator, ScanGate scanGate, Clock clock, List<PriorityProvider> placeMatchers, MinuteBucketCounter bucketCounter, LocationHistory history, BatteryState batteryState)
    {
        this.scheduler = scheduler;
        this.distanceCalculator = distanceCalculator;
        this.scanGate = scanGate;
        this.clock = clock;
        this.placeMatchers = placeMatchers;
        this.bucketCounter = bucketCounter;
        this.history = history;
        this.batteryState = batteryState;
    }
    
    private long timeSinceNetwork()
    {
        // Returns an age of 0 while a timestamp is still Long.MAX_VALUE, because now minus it is
        // negative.
        return Math.max(0L, clock.now() - lastNetworkTime);
    }
    
    private long timeSinceGps()
    {
        return Math.max(0L, clock.now() - lastGpsTime);
    }
    
    private long timeSinceRequest()
    {
        return Math.max(0L, clock.now() - lastRequestTime);
    }
    
    final LocationFixSelector createSelector()
    {
        // Each selector gets its own FixValidator over the shared history, so a new selector
        // starts with no candidates.
        return new LocationFixSelector(new FixValidator(distanceCalculator, clock, history), scanGate, clock);
    }
    
    final boolean isBatterySaving()
    {
        // True for every consumption level except ULTRA_LOW_BATTERY_CONSUMPTION.
        return batteryState.getPowerConsumption() != PowerConsumption.ULTRA_LOW_BATTERY_CONSUMPTION;
    }
    
    public final boolean accept(LocationFix fix)
    {
        // The result only says whether the fix's accuracy is 100 or better, not whether the
        // selector kept it.
        boolean isIdeal = selector.addFix(fix);
        
        LOG.debug("Received location: {}  isIdeal: {}", fix, isIdeal);
        return isIdeal;
    }
    
    final LocationFix requestFix(List<String> providers)
    {
        long requestStart = clock.now();
        // Passes this engine as the filter, so fixes from the request reach accept and the
        // selector before the best one is read below.
        scheduler.requestUpdates(5000L, this, providers);
        if (providers.contains("gps"))
        {
            long requestEnd = clock.now();
            // Records seconds spent in the GPS request call; for example, 4200 ms gives 4.2.
            bucketCounter.add((requestEnd - requestStart) / 1000.0D);
        }
        return selector.findBestFix(timeSinceGps(), timeSinceRequest(), timeSinceNetwork());
    }
    
    /**
     * Long.MAX_VALUE marks a time not yet set, and the age helpers turn it into 0.
     */
    long lastNetworkTime = Long.MAX_VALUE;
    long lastGpsTime = Long.MAX_VALUE;
    long lastRequestTime = Long.MAX_VALUE;
    
    static
    {
        ClassLoaderInit.init(LocationFixEngine.class.getName());
        LOG = LoggerFactory.getLogger(LocationFixEngine.class.getName());
    }

}
