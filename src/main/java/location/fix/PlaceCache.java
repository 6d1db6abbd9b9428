/*
 * Holds place signals keyed by id in a concurrent map, the Refreshable listeners, and the time of
 * the last refresh. It also offers helpers to cap and rank the signals; listeners are added under
 * the object's lock.
 */
package location.fix;

import app.location.place.Refreshable;

import com.gimbal.android.util.Clock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The strongest place signals seen at the last refresh; its listeners are refreshed when they
 * change.
 */
public class PlaceCache {
    public static final Logger log = LoggerFactory.getLogger(PlaceCache.class.getName());
    private static final int MAX_PLACES = 10;

    public final Clock clock;
    public final Map<String, CachedPlace> cachedPlaces = new ConcurrentHashMap<>();
    public final List<Refreshable> listeners = new ArrayList<>();
    public long lastRefresh;

    public PlaceCache(Clock clock) {
        this.clock = clock;
    }

    public synchronized void addListener(Refreshable listener) {
        listeners.add(listener);
    }

    /** How many of the sorted signals are kept. */
    public static int cacheSize(List<?> samples) {
        // Example: 14 samples keep 10, 3 keep 3, and an empty list keeps 0.
        return Math.min(samples.size(), MAX_PLACES);
    }

    /** Strongest signal first, then the most recently seen. */
    public final class PlaceComparator implements Comparator<CachedPlace> {
        public PlaceComparator(byte unused) {
        }

        @Override
        public int compare(CachedPlace a, CachedPlace b) {
            if (a.status != b.status) {
                // Higher status sorts first, so a place with status 4 comes before one with status
                // 2.
                return b.status - a.status;
            }
            // Equal statuses fall back to the newer lastSeen first.
            return Long.compare(b.lastSeen, a.lastSeen);
        }
    }
}
