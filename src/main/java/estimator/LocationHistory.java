/*
 * Keeps a time-ordered list of location fixes limited to a one-hour window measured against
 * clock.a(). Fixes are appended through onFix, and refresh re-appends the newest position with a
 * new timestamp. HistoryGate, StationaryHandler and SpeedEstimator read the list through
 * timeSinceLastPoint, lastDistance and getPoints.
 */
package estimator;

import com.gimbal.android.util.d_2;

import app.location.place.FixListener;
import app.location.place.LocationFix;
import app.location.place.Refreshable;
import geofence.DistanceCalculator;

import java.util.LinkedList;
import java.util.List;

public final class LocationHistory implements FixListener, Refreshable
{
    private final d_2 clock;
    private final DistanceCalculator distanceCalc;
    private final LinkedList<LocationFix> points;

    private final LocationFix dummyPoint;

    public LocationHistory(final d_2 clock, final DistanceCalculator distanceCalculator) {
        this.clock = clock;
        this.distanceCalc = distanceCalculator;
        this.points = new LinkedList<LocationFix>();
        // The list starts with this time-0 placeholder at 0,0. Until a real fix arrives,
        // timeSinceLastPoint returns clock.a() itself and lastDistance returns Float.MAX_VALUE.
        this.dummyPoint = new LocationFix(0.0, 0.0, 0.0f, "x-dummy", 0L);
        this.points.add(this.dummyPoint);
    }

    // Drops points older than one hour, always keeping the newest one.
    private void trimOldPoints() {
        // The size check keeps at least one point, so getLast and lastPoint have something to
        // return.
        while (this.points.size() > 1) {
            final LocationFix first = this.points.getFirst();
            // Only the head is tested because points are appended in arrival order. The first
            // point inside the window ends the scan.
            if (first.time >= this.clock.a() - 3600000L) {
                break;
            }
            this.points.removeFirst();
        }
    }

    private LocationFix lastPoint() {
        return this.points.getLast();
    }

    @Override
    public final void onFix(final LocationFix fix) {
        // A null fix is ignored, and each accepted fix prunes expired points.
        if (fix != null) {
            this.points.add(fix);
            this.trimOldPoints();
        }
    }

    public final long timeSinceLastPoint() {
        return this.clock.a() - this.lastPoint().time;
    }

    public final List<LocationFix> getPoints() {
        this.trimOldPoints();
        // The live list is returned, not a copy, after pruning.
        return this.points;
    }

    public final float lastDistance() {
        final int size = this.points.size();
        LocationFix twoAgo = null;
        // The distance is taken between the last two points. With a single point the result is
        // Float.MAX_VALUE.
        if (size > 1) {
            twoAgo = this.points.get(this.points.size() - 2);
        }
        if (twoAgo == null) {
            return Float.MAX_VALUE;
        }
        return this.distanceCalc.distanceBetween(this.lastPoint(), twoAgo);
    }

    @Override
    public final void refresh() {
        final LocationFix last = this.lastPoint();
        // Copies the last point's coordinates and accuracy under provider "x-wifi", stamped with
        // clock.a(). This resets timeSinceLastPoint to zero.
        this.points.add(new LocationFix(last.latitude, last.longitude, last.accuracy, "x-wifi", this.clock.a()));
    }
}
