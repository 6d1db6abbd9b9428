/*
 * Tracks open beacon visits through the visit store and a concurrent set of active transmitter
 * ids, and works out when the next visit departs. Reads of the store's visits hold the store
 * object's own lock.
 */
package proximity.departure;

import com.gimbal.proximity.impl.InternalBeaconFenceVisit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import proximity.store.VisitStore;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The beacon visits in progress: a visit departs once its beacon has not been sighted for the
 * departure interval.
 */
public class VisitManager {
    static final Logger logger = LoggerFactory.getLogger(VisitManager.class.getName());
    /** Seconds without a sighting after which a visit has departed. */
    private static final long DEPARTURE_INTERVAL_SECONDS = 60L;

    final VisitStore visitStore;
    final Set<String> activeTransmitters = ConcurrentHashMap.newKeySet();
    final AtomicBoolean running = new AtomicBoolean();
    DepartureNotifier departureNotifier;

    public VisitManager(VisitStore visitStore, DepartureNotifier departureNotifier) {
        this.visitStore = visitStore;
        this.departureNotifier = departureNotifier;
    }

    /**
     * Milliseconds since the last sighting, measured on the wall clock.
     */
    static Long timeSinceLastSighting(InternalBeaconFenceVisit visit) {
        Long last = visit.getDateOfLastSighting();
        // A visit never sighted counts as Long.MAX_VALUE, meaning as long ago as possible.
        return last == null ? Long.MAX_VALUE : System.currentTimeMillis() - last;
    }

    long getDepartureInterval(InternalBeaconFenceVisit visit) {
        // The interval is in seconds and callers multiply it by 1000; every visit gets the same
        // 60.
        return DEPARTURE_INTERVAL_SECONDS;
    }

    /** When the earliest open visit departs, or Long.MAX_VALUE with none open. */
    long nextDepartureCheckTime() {
        long next = Long.MAX_VALUE;
        synchronized (visitStore) {
            for (InternalBeaconFenceVisit visit : visitStore.getGimbalVisits()) {
                Long last = visit.getDateOfLastSighting();
                if (last != null) {
                    // Example: a last sighting at 1000000 ms departs at 1000000 + 60 × 1000 =
                    // 1060000. Visits never sighted are skipped.
                    next = Math.min(next, last + getDepartureInterval(visit) * 1000L);
                }
            }
        }
        return next;
    }
}
