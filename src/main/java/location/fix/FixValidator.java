/*
 * Accepts a new fix when at least one earlier fix could have reached it at the capped speed. Both
 * fixes' accuracies are added to the reach as slack, and the distance comes from the injected
 * calculator.
 */
package location.fix;

import app.location.place.LocationFix;

import com.gimbal.android.util.Clock;

import estimator.LocationHistory;
import geofence.DistanceCalculator;

import java.util.List;

/**
 * Tells a plausible fix from a jump: a fix is valid when reaching it from the recent fixes needs
 * no more than a fast road speed.
 */
public class FixValidator {
    /** 50 m/s, about 180 km/h. */
    private static final float MAX_SPEED_METERS_PER_SECOND = 50.0f;

    final DistanceCalculator distanceCalculator;
    final Clock clock;
    final LocationHistory history;

    public FixValidator(DistanceCalculator distanceCalculator, Clock clock, LocationHistory history) {
        this.distanceCalculator = distanceCalculator;
        this.clock = clock;
        this.history = history;
    }

    /**
     * An empty recent list returns false, so a fix with no history is never accepted here.
     */
    public boolean isValid(List<LocationFix> recent, LocationFix fix) {
        for (LocationFix previous : recent) {
            // Elapsed time is counted in whole seconds, rounded down, with a minimum of 1. Fixes
            // 2.5 s apart count as 2 s, and fixes with equal times still get 50 m of reach.
            float seconds = Math.max(1L, Math.abs(fix.time - previous.time) / 1000L);
            // Example: fixes 10 s apart with accuracies 20 m and 30 m give 50 × 10 + 20 + 30 = 550
            // m of reach.
            float reach = MAX_SPEED_METERS_PER_SECOND * seconds + previous.accuracy + fix.accuracy;
            if (distanceCalculator.distanceBetween(previous, fix) <= reach) {
                return true;
            }
        }
        return false;
    }
}
