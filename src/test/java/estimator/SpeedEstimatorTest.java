/*
 * Checks SpeedEstimator and LocationHistory against a clock fixed at NOW and a distance equal to
 * the latitude difference. Fixes are placed by metres and age. The estimate is a weighted mean
 * over consecutive pairs of fixes, with a fallback of 18 when no pair can be used. The history
 * drops fixes older than an hour and reports the distance and time since its newest fix.
 */
package estimator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

import app.location.place.LocationFix;
import geofence.DistanceCalculator;

public class SpeedEstimatorTest {
    private static final long NOW = 10_000_000L;

    private final com.gimbal.android.util.d_2 clock = new com.gimbal.android.util.d_2() {
        @Override
        public long a() {
            return NOW;
        }

        @Override
        public TimeZone b() {
            return TimeZone.getTimeZone("UTC");
        }
    };
    /** Distance in metres is the difference in latitude, so test points are easy to lay out. */
    private final DistanceCalculator distance = (a, b) -> (float) Math.abs(a.latitude - b.latitude);
    private final LocationHistory history = new LocationHistory(clock, distance);
    private final SpeedEstimator estimator = new SpeedEstimator(clock, history, distance, null);

    private void point(double metres, long ageMillis) {
        history.onFix(new LocationFix(metres, 0, 10f, "gps", NOW - ageMillis));
    }

    @Test
    public void withoutUsablePairsTheEstimateFallsBackTo18() {
        // An empty history gives the fallback of 18.
        assertEquals(18.0, estimator.estimateSpeed(), 1e-9);
        point(0, 60_000);
        point(100, 60_000);
        // Two fixes with the same timestamp make a pair with a zero interval, which cannot be
        // used, so the fallback still holds.
        assertEquals(18.0, estimator.estimateSpeed(), 1e-9);
    }

    @Test
    public void fastRecentSamplesKeepFullWeightAndSlowShortOnesHalf() {
        // 400 m in 20 s = 20 m/s (fast), then 10 m in 60 s (slow, interval under 5 minutes)
        point(0, 80_000);
        point(400, 60_000);
        point(410, 0);
        // the fast pair ends 60 s ago (one whole minute: weight 30/30), the slow one now (31/30, halved)
        double fastWeight = 1.0;
        double slowWeight = 31.0 / 30.0 * 0.5;
        double fast = 20.0;
        double slow = 10.0 / 60.0;
        // (20 × 1 + 0.1667 × 0.5167) / (1 + 0.5167) = 20.0861 / 1.5167 ≈ 13.24, so the fast pair
        // dominates the estimate.
        assertEquals((fast * fastWeight + slow * slowWeight) / (fastWeight + slowWeight), estimator.estimateSpeed(), 1e-9);
    }

    @Test
    public void historyDropsPointsOlderThanAnHourButKeepsTheNewest() {
        point(0, 3_700_000);
        point(5, 3_650_000);
        // Both fixes are older than an hour (3_600_000 ms), but the newest one is kept, so one
        // point remains.
        assertEquals(1, history.getPoints().size());
        // With a single point there is no last distance, and Float.MAX_VALUE is returned.
        assertEquals(Float.MAX_VALUE, history.lastDistance(), 0f);
        point(10, 2_000);
        point(30, 1_000);
        // Once newer fixes exist, the old one is dropped, leaving 2 points.
        assertEquals(2, history.getPoints().size());
        // 30 - 10 = 20 m between the last two fixes, and the newest is 1_000 ms old.
        assertEquals(20f, history.lastDistance(), 0f);
        assertEquals(1_000L, history.timeSinceLastPoint());
    }
}
