/*
 * Estimates current speed as a weighted average of the speeds between consecutive points in
 * LocationHistory. It works over the pruned last-hour list. Each sample's weight depends on its
 * age and interval. The running sums are reset on every call, and the method is synchronized so
 * concurrent calls do not mix them.
 */
package estimator;

import app.location.place.LocationFix;
import geofence.DistanceCalculator;

import com.gimbal.android.util.d_2;
import com.gimbal.internal.persistance.b;

public final class SpeedEstimator {
    private final DistanceCalculator distanceCalc;
    private final d_2 clock;
    private final LocationHistory history;
    private double weightedSum = 0.0;
    private double weightTotal = 0.0;

    public b callback;

    public SpeedEstimator(final d_2 clock, final LocationHistory locationHistory, final DistanceCalculator distanceCalculator, final b callback) {
        this.clock = clock;
        this.history = locationHistory;
        this.distanceCalc = distanceCalculator;
        this.callback = callback;
    }

    /**
     * Scales by 1620/3600 = 0.45. For example, 20 gives 9.0 and 40 gives 18.0.
     */
    public static double toSpeedUnits(final double n) {
        return n * 1620.0 / 3600.0;
    }

    public final synchronized double estimateSpeed() {
        this.weightedSum = 0.0;
        this.weightTotal = 0.0;
        double speedUnits = 0.0;
        LocationFix point = null;
        for (final LocationFix locationFix : this.history.getPoints()) {
            if (point != null) {
                final long time = locationFix.time - point.time;
                // Pairs with zero or negative time gaps are skipped, which also avoids dividing by
                // zero.
                if (time > 0L) {
                    final double distanceBetween = distanceCalc.distanceBetween(locationFix, point);
                    final long age = this.clock.a() - locationFix.time;
                    // Distance per millisecond times 1000 gives distance per second. For example,
                    // 100 over 20000 ms gives 5.0.
                    final double speed = distanceBetween / time * 1000.0;
                    // Samples lose weight with age in minutes; slow ones also by their interval.
                    final double recencyWeight = Math.max(31.0 - age / 1000L / 60L, 0.0) / 30.0;

                    double weight = 0.0;
                    // Samples faster than 9.0 keep full weight. Slower ones get half weight for
                    // gaps under 5 minutes, a quarter for gaps over 15 minutes, and full weight in
                    // between.
                    if (speed > toSpeedUnits(20.0)) {
                        weight = recencyWeight;
                    }
                    else if (time < 300000L) {
                        weight = recencyWeight * 0.5;
                    }
                    else if (time > 900000L) {
                        weight = recencyWeight * 0.25;
                    }
                    else {
                        weight = recencyWeight;
                    }

                    speedUnits = this.weightedSum + weight * speed;
                    this.weightedSum = speedUnits;
                    this.weightTotal += weight;
                }
            }
            point = locationFix;
        }
        // When no pair carried weight, for example with one point or all points over 31 minutes
        // old, the fallback is 18.0.
        if (this.weightTotal < 1.0E-9) {
            speedUnits = toSpeedUnits(40.0);
        }
        else {
            speedUnits = this.weightedSum / this.weightTotal;
        }
        return speedUnits;
    }
}
