// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a polygon fence (its vertices in order).
package com.qsl.faar.protocol;

import java.util.ArrayList;
import java.util.List;

public class GeoFencePolygon {
    private final List<Location> locations = new ArrayList<>();

    public GeoFencePolygon() {
    }

    public GeoFencePolygon(List<Location> locations) {
        this.locations.addAll(locations);
    }

    public int numberOfPoints() {
        return locations.size();
    }

    public Location getLocationAtIndex(int index) {
        return locations.get(index);
    }

    public double[] retreiveLatitudes() {
        double[] values = new double[locations.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = locations.get(i).getLatitude();
        }
        return values;
    }

    public double[] retreiveLongitudes() {
        double[] values = new double[locations.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = locations.get(i).getLongitude();
        }
        return values;
    }
}
