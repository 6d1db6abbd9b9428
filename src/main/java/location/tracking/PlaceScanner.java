/*
 * Decides, for each batch of place events, whether to rebuild the place cache from current
 * samples, refresh its listeners, or do nothing. onFix keeps the latest location and the distance
 * between the two newest fixes, which onEvents reads to return early when that distance exceeds 20
 * and the visit counter is below 30. onEvents compares samples against cached entries and notifies
 * listeners when any changed or were seen recently; otherwise it clears and refills the cache with
 * the top sorted samples.
 */
package location.tracking;

import app.common.ClassLoaderInit;
import app.location.place.FixListener;
import app.location.place.LocationFix;
import app.location.place.PlaceEvent;
import app.location.place.PlaceEventHandler;
import app.location.place.Refreshable;
import app.location.place.battery.BatteryState;
import geofence.DistanceCalculator;
import location.provider.LocationRequestHandler;
import location.provider.PowerStatsProvider;
import location.fix.CachedPlace;
import location.fix.PlaceCache;
import location.fix.ScanConfig;
import com.gimbal.android.util.Clock;

import java.util.Collections;
import java.util.List;

public class PlaceScanner implements FixListener, PlaceEventHandler {

    static {
        ClassLoaderInit.init(PlaceScanner.class.getName());
    }

    private final PowerStatsProvider placeStore;
    private final PlaceCache placeCache;
    private final ScanConfig scanConfig;
    private final DistanceCalculator distanceCalculator;
    private final LocationRequestHandler visitCounter;
    private final Clock clock;
    private LocationFix lastLocation;
    private long lastCheckTime;
    /**
     * Starts at Float.MAX_VALUE so that, until two fixes have arrived, the distance test in
     * onEvents always passes and only the visit counter decides the short-term return.
     */
    private float lastDistance = Float.MAX_VALUE;

    public PlaceScanner(final PowerStatsProvider placeStore,
            final PlaceCache placeCache, final ScanConfig scanConfig,
            final DistanceCalculator distanceCalculator,
            final LocationRequestHandler visitCounter, final Clock clock) {
        this.placeStore = placeStore;
        this.placeCache = placeCache;
        this.scanConfig = scanConfig;
        this.distanceCalculator = distanceCalculator;
        this.visitCounter = visitCounter;
        this.clock = clock;
    }

    @Override
    public final void onEnter(BatteryState scanContext) {
    	// Do nothing
    }

    @Override
    public final void onExit(BatteryState scanContext) {
    	// Do nothing
    }

    @Override
    public final boolean onEvents(final BatteryState scanContext,
            final List<PlaceEvent> placeEvents) {

        // Math.random is in [0, 1), so a sampleRate of 0.25 returns here on about a quarter of
        // calls, and any rate of 1 or more returns on every call.
        if (Math.random() <= scanConfig.sampleRate) {
            // Sample mode - return immediately
            return true;
        }

        Float lastDistance = this.lastDistance;
        if (lastDistance > 20 && visitCounter.evaluate(scanContext) < 30) {
            // Short term return
            return true;
        }

        final PlaceCache cache = placeCache;
        final List samples = placeStore.getSamples();
        boolean changed = false;
        if (!cache.cachedPlaces.isEmpty()) {
            final long now = cache.clock.now();
            // Places seen within the last 15 minutes count as changes
            final long recentSince = now - 900000L;
            int changes = 0;
            // A status change counts and replaces the cached entry, skipping the recency test; an
            // unchanged status counts only if the cached entry was seen inside the window, and
            // samples not already cached are ignored.
            for (CachedPlace sample : (List<CachedPlace>) samples) {
                CachedPlace cached = cache.cachedPlaces.get(sample.id);
                if (cached != null) {
                    long lastSeen = cached.lastSeen;
                    if (sample.status != cached.status) {
                        changes++;
                        cache.cachedPlaces.put(sample.id, sample);
                        continue;
                    }
                    if (lastSeen >= recentSince) {
                        changes++;
                    }
                }
            }
            if (changes > 0) {
                // Each listener's exception is caught and logged, so the remaining listeners are
                // still refreshed.
                synchronized (cache) {
                    for (Refreshable listener : cache.listeners) {
                        try {
                            listener.refresh();
                        } catch (Exception e) {
                            PlaceCache.log.error("Listener failed {}", listener, e);
                        }
                    }
                }
                changed = true;
            }
        }

        // Reached when the cache was empty or no sample counted as a change.
        if (!changed) {
            // Rebuild the cache from the current samples
            cache.lastRefresh = cache.clock.now();
            cache.cachedPlaces.clear();
            // Sorts the samples list in place, then keeps only the first cacheSize(samples)
            // entries in the cleared cache.
            Collections.sort(samples, cache.new PlaceComparator((byte) 0));
            int count = PlaceCache.cacheSize(samples);
            for (int index = 0; index < count; index++) {
                CachedPlace sample = (CachedPlace) samples.get(index);
                cache.cachedPlaces.put(sample.id, sample);
            }
            // Caches were refreshed
            return true;
        }

        long lastCacheCheck = Math.max(lastCheckTime,
                placeCache.lastRefresh);

        // 1000 * 60 * 8 is 480000 ms, or eight minutes, measured from the later of lastCheckTime
        // and the cache's last refresh.
        if (clock.now() - lastCacheCheck > 1000 * 60 * 8) {
            lastCheckTime = clock.now();
        }

        // False only after listeners were refreshed; every other path returns true.
        return false;
    }

    @Override
    public final void onFix(final LocationFix location) {
        if (location != null) {
            final LocationFix previousLocation = lastLocation;
            // The first fix is only stored; distances are computed from the second fix onward.
            if (previousLocation != null) {
                lastDistance = distanceCalculator.distanceBetween(
                        previousLocation, location);
            }

            lastLocation = location;
        }
    }
}
